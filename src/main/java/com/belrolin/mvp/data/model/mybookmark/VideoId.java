/*
 * Pairs a video's _id with its VideoInfo metadata, as nested under videoId in a bookmark entry,
 * and carries both through a Parcel.
 */
package com.belrolin.mvp.data.model.mybookmark;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoId implements Parcelable{

    @SerializedName("_id")
    private String id;

    @SerializedName("videoInfo")
    private VideoInfo videoInfo;

    protected VideoId(Parcel in) {
        id = in.readString();
        // The nested VideoInfo is restored by its CREATOR, found through its class loader; it must
        // stay second, after id, because writeToParcel writes it second.
        videoInfo = in.readParcelable(VideoInfo.class.getClassLoader());
    }

    public static final Creator<VideoId> CREATOR = new Creator<VideoId>() {
        @Override
        public VideoId createFromParcel(Parcel in) {
            return new VideoId(in);
        }

        @Override
        public VideoId[] newArray(int size) {
            return new VideoId[size];
        }
    };

    public String getId() {
        return id;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeParcelable(videoInfo, i);
    }
}
