/*
 * Holds the original and thumbnail URLs or paths of an image. It is parsed by Gson and passed
 * between components as a Parcelable, writing original then thumbnail.
 */
package com.belrolin.mvp.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Image implements Parcelable {

    @SerializedName("original")
    private String original;
    @SerializedName("thumbnail")
    private String thumbnail;

    public String getOriginal() {
        return this.original;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }


    public void setOriginal(String original) {
        this.original=original;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail=thumbnail;
    }

    /**
     * Leaves both fields null, so callers can fill them with the setters.
     */
    public Image() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.original);
        dest.writeString(this.thumbnail);
    }

    /**
     * Reads original first and thumbnail second, the same order writeToParcel uses.
     */
    protected Image(Parcel in) {
        this.original = in.readString();
        this.thumbnail = in.readString();
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }
}
