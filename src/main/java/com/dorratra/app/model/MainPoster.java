/*
 * Mutable holder for one poster: an id, a background image string and lists of sticker and text
 * entries. The constructor, getters and setters store and hand out the list references themselves,
 * so a caller that changes a list it got from here also changes this poster.
 */
package com.dorratra.app.model;

import java.util.ArrayList;

public class MainPoster {
    int id;
    String bgImage;

    ArrayList<Sticker_info> stickerLists;
    ArrayList<ServerTextInfo> textLists;

    /**
     * Lists are kept as given, and null is accepted for any of them.
     */
    public MainPoster(int id, String bgImage, ArrayList<Sticker_info> stickerLists, ArrayList<ServerTextInfo> textLists) {
        this.id = id;
        this.bgImage = bgImage;
        this.stickerLists = stickerLists;
        this.textLists = textLists;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public ArrayList<Sticker_info> getStickerLists() {
        return stickerLists;
    }

    public void setStickerLists(ArrayList<Sticker_info> stickerLists) {
        this.stickerLists = stickerLists;
    }

    public ArrayList<ServerTextInfo> getTextLists() {
        return textLists;
    }

    public void setTextLists(ArrayList<ServerTextInfo> textLists) {
        this.textLists = textLists;
    }
}
