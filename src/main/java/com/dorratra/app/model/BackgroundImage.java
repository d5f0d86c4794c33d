/*
 * Holds one background image, its id, category name, thumbnail URL and full image URL, mapped from
 * JSON keys and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor share a fixed field order: id, category name, thumbnail URL, image URL. toString
 * renders the object as JSON with Gson.
 */
package com.dorratra.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class BackgroundImage implements Parcelable {
    /**
     * Gson maps the JSON keys named in these annotations, such as "thumb_url", onto the fields
     * when parsing and writing.
     */
    @SerializedName("id")
    private int id;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("thumb_url")
    private String thumbUrl;

    @SerializedName("image_url")
    private String imageUrl;

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public int getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Note the parameter order: thumbUrl comes before imageUrl and categoryName is last, unlike
     * the field order.
     */
    public BackgroundImage(int id, String thumbUrl, String imageUrl, String categoryName) {
        this.id = id;
        this.categoryName = categoryName;
        this.thumbUrl = thumbUrl;
        this.imageUrl = imageUrl;
    }

    /**
     * Copies all four values; the strings are shared, which is harmless as strings cannot change.
     * A null argument throws NullPointerException.
     */
    public BackgroundImage(BackgroundImage backgroundImage) {
        this.id = backgroundImage.getId();
        this.categoryName = backgroundImage.getCategoryName();
        this.thumbUrl = backgroundImage.getThumbUrl();
        this.imageUrl = backgroundImage.getImageUrl();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format; any change must be made in the Parcel constructor as
        // well.
        dest.writeInt(id);
        dest.writeString(categoryName);
        dest.writeString(thumbUrl);
        dest.writeString(imageUrl);
    }

    public static final Creator<BackgroundImage> CREATOR = new Creator<BackgroundImage>() {
        @Override
        public BackgroundImage createFromParcel(Parcel in) {
            return new BackgroundImage(in);
        }

        @Override
        public BackgroundImage[] newArray(int size) {
            // Returns an array of the given size filled with nulls, as the Parcelable contract
            // needs.
            return new BackgroundImage[size];
        }
    };

    /**
     * Reads in the write order; a mismatch would put the category name into thumbUrl and shift the
     * other strings.
     */
    public BackgroundImage(Parcel in) {
        id = in.readInt();
        categoryName = in.readString();
        thumbUrl = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public String toString() {
        // A new Gson per call; keys come from the annotations and null fields are left out by
        // default, so id 5 with only category "Nature" set gives
        // {"id":5,"category_name":"Nature"}.
        Gson gson = new Gson();
        return gson.toJson(this, BackgroundImage.class);
    }
}
