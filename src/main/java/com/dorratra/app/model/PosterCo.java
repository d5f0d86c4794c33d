/*
 * Poster record read and written by Gson: category id, poster id, thumbnail, ratio and background
 * image, all kept as strings, plus lists of text and sticker entries. Only the text list carries a
 * @SerializedName; every other field uses its own name, such as "cat_id", as its JSON key.
 * toString writes the object back to JSON.
 */
package com.dorratra.app.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PosterCo {
    private String cat_id;
    private String post_id;
    private String post_thumb;
    private String ratio;
    private String back_image;
    /**
     * Gson reads and writes this list under "text_info", not under the field name.
     */
    @SerializedName("text_info")
    private ArrayList<ServerTextInfo> serverTextInfos;
    /**
     * No annotation, so the JSON key is the field name "sticker_info".
     */
    private ArrayList<Sticker_info> sticker_info;

    public void setBack_image(String back_image) {
        this.back_image = back_image;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public void setPost_thumb(String post_thumb) {
        this.post_thumb = post_thumb;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setServerTextInfos(ArrayList<ServerTextInfo> serverTextInfos) {
        this.serverTextInfos = serverTextInfos;
    }

    public void setSticker_info(ArrayList<Sticker_info> sticker_info) {
        this.sticker_info = sticker_info;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getRatio() {
        return ratio;
    }

    public String getBack_image() {
        return back_image;
    }

    public String getPost_id() {
        return post_id;
    }

    public String getPost_thumb() {
        return post_thumb;
    }

    public ArrayList<ServerTextInfo> getServerTextInfos() {
        return serverTextInfos;
    }

    public ArrayList<Sticker_info> getSticker_info() {
        return sticker_info;
    }

    @Override
    public String toString() {
        // Null fields are left out by Gson's default, so an object with only cat_id "7" gives
        // {"cat_id":"7"}.
        Gson gson = new Gson();
        return gson.toJson(this, PosterCo.class);
    }
}
