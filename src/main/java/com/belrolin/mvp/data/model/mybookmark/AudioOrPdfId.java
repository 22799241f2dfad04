/*
 * Holds the id, name and url of a bookmarked audio or PDF item, filled by Gson from JSON and
 * copied through an Android Parcel; BookmarkDetails nests it and restores it through CREATOR.
 */
package com.belrolin.mvp.data.model.mybookmark;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AudioOrPdfId implements Parcelable{

    @SerializedName("_id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("url")
    private String url;

    /**
     * Reads id, name and url in exactly the order writeToParcel writes them; swapping either side
     * would put values into the wrong fields.
     */
    protected AudioOrPdfId(Parcel in) {
        id = in.readString();
        name = in.readString();
        url = in.readString();
    }

    public static final Creator<AudioOrPdfId> CREATOR = new Creator<AudioOrPdfId>() {
        @Override
        public AudioOrPdfId createFromParcel(Parcel in) {
            return new AudioOrPdfId(in);
        }

        @Override
        public AudioOrPdfId[] newArray(int size) {
            return new AudioOrPdfId[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getName(){
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(url);
    }
}
