/*
 * One poster category: id, thumbnail URL, display name, a server-side name and the list of
 * PosterThumbModel entries inside it. Gson fills it from JSON and it travels between components as
 * a Parcelable. writeToParcel and the Parcel constructor agree on one order: id, thumbnail, name,
 * server name, then the list, whose entries PosterThumbModel writes and rebuilds through its
 * CREATOR.
 */
package com.dorratra.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PosterDataList implements Parcelable {
    @SerializedName("cat_id")
    private String posterCategoryId;
    @SerializedName("thumb_img")
    private String posterThumbImgUrl;
    @SerializedName("cat_name")
    private String posterCategoryName;
    @SerializedName("poster_list")
    private ArrayList<PosterThumbModel> posterThumbsList;
    /**
     * No annotation, so Gson uses the key "categoryServerName"; it can also be set through its
     * setter.
     */
    private String categoryServerName;

    public void setCategoryServerName(String categoryServerName) {
        this.categoryServerName = categoryServerName;
    }

    public void setPosterCategoryId(String posterCategoryId) {
        this.posterCategoryId = posterCategoryId;
    }

    public void setPosterCategoryName(String posterCategoryName) {
        this.posterCategoryName = posterCategoryName;
    }

    public void setPosterThumbImgUrl(String posterThumbImgUrl) {
        this.posterThumbImgUrl = posterThumbImgUrl;
    }

    public void setPosterThumbsList(ArrayList<PosterThumbModel> posterThumbsList) {
        this.posterThumbsList = posterThumbsList;
    }

    /**
     * Needed to build an empty instance that setters then fill; the list stays null until set.
     */
    public PosterDataList() {
    }

    public String getPosterCategoryId() {
        return posterCategoryId;
    }

    public String getPosterThumbImgUrl() {
        return posterThumbImgUrl;
    }

    public String getPosterCategoryName() {
        return posterCategoryName;
    }

    public ArrayList<PosterThumbModel> getPosterThumbsList() {
        return posterThumbsList;
    }

    public String getCategoryServerName() {
        return categoryServerName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(posterCategoryId);
        dest.writeString(posterThumbImgUrl);
        dest.writeString(posterCategoryName);
        dest.writeString(categoryServerName);
        // Writes the list size and then each entry through PosterThumbModel.writeToParcel; a null
        // list comes back as the empty list made in the Parcel constructor.
        dest.writeTypedList(posterThumbsList);
    }

    public static final Creator<PosterDataList> CREATOR = new Creator<PosterDataList>() {
        @Override
        public PosterDataList createFromParcel(Parcel in) {
            return new PosterDataList(in);
        }

        @Override
        public PosterDataList[] newArray(int size) {
            return new PosterDataList[size];
        }
    };

    /**
     * Reads in the same order writeToParcel writes; a shift here would put each string in the
     * wrong field.
     */
    public PosterDataList(Parcel in) {
        posterCategoryId = in.readString();
        posterThumbImgUrl = in.readString();
        posterCategoryName = in.readString();
        categoryServerName = in.readString();
        // readTypedList fills an existing list, so the list must be created first.
        posterThumbsList = new ArrayList<>();
        in.readTypedList(posterThumbsList, PosterThumbModel.CREATOR);
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this, PosterDataList.class);
    }
}
