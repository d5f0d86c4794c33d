/*
 * One poster thumbnail: an int id, a thumbnail URL and a ratio string, mapped from the JSON keys
 * "post_id", "post_thumb" and "ratio". It is Parcelable so PosterDataList can write its entries as
 * a typed list and rebuild each through CREATOR. The copy constructor gives a separate instance
 * holding the same three values.
 */
package com.dorratra.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class PosterThumbModel implements Parcelable {
    @SerializedName("post_id")
    private int posterId;
    @SerializedName("post_thumb")
    private String posterThumbUrl;
    @SerializedName("ratio")
    private String ratio;

    public void setPosterId(int posterId) {
        this.posterId = posterId;
    }

    public void setPosterThumbUrl(String posterThumbUrl) {
        this.posterThumbUrl = posterThumbUrl;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public int getPosterId() {
        return posterId;
    }

    public String getPosterThumbUrl() {
        return posterThumbUrl;
    }

    public String getRatio() {
        return ratio;
    }

    /**
     * Copies the three values; a null argument throws NullPointerException.
     */
    public PosterThumbModel(PosterThumbModel posterThumbModel) {
        this.posterId = posterThumbModel.getPosterId();
        this.posterThumbUrl = posterThumbModel.getPosterThumbUrl();
        this.ratio = posterThumbModel.getRatio();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is id, URL, ratio; the Parcel constructor reads them back in the same order.
        dest.writeInt(posterId);
        dest.writeString(posterThumbUrl);
        dest.writeString(ratio);
    }

    public static final Creator<PosterThumbModel> CREATOR = new Creator<PosterThumbModel>() {
        @Override
        public PosterThumbModel createFromParcel(Parcel in) {
            return new PosterThumbModel(in);
        }

        @Override
        public PosterThumbModel[] newArray(int size) {
            return new PosterThumbModel[size];
        }
    };

    /**
     * Must mirror writeToParcel: int first, then the two strings.
     */
    public PosterThumbModel(Parcel in) {
        posterId = in.readInt();
        posterThumbUrl = in.readString();
        ratio = in.readString();
    }

    @Override
    public String toString() {
        // Keys come from the annotations and nulls are left out, so id 12 with nothing else set
        // gives {"post_id":12}.
        Gson gson = new Gson();
        return gson.toJson(this, PosterThumbModel.class);
    }
}
