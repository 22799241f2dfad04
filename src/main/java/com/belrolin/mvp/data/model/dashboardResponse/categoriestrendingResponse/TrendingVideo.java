/*
 * Trending video that Gson parses and that is passed between screens as a Parcelable. Its five
 * string fields go into the parcel in a fixed order (id, title, name, lastName, thumbnailUrl), and
 * the Parcel constructor reads them back in that same order. There is no public constructor, so
 * instances come only from Gson or from CREATOR.
 */
package com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One trending video of the home screen. name and lastName are the tutor's.
 */
public class TrendingVideo implements Parcelable {

    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * First and last name arrive as separate keys, so a full name needs getName() and
     * getLastName() joined together.
     */
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("lastName")
    private String lastName;

    @Expose
    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getLastName() {
        return lastName;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    /**
     * The field order here must equal writeToParcel. All five fields are strings, so a mismatch
     * would not fail; it would silently put, for example, the title into id.
     */
    protected TrendingVideo(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.name = in.readString();
        this.lastName = in.readString();
        this.thumbnailUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.name);
        dest.writeString(this.lastName);
        dest.writeString(this.thumbnailUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by Parcelable. newArray only sizes the array and leaves every slot null.
     */
    public static final Creator<TrendingVideo> CREATOR = new Creator<TrendingVideo>() {
        @Override
        public TrendingVideo createFromParcel(Parcel in) {
            return new TrendingVideo(in);
        }

        @Override
        public TrendingVideo[] newArray(int size) {
            return new TrendingVideo[size];
        }
    };
}
