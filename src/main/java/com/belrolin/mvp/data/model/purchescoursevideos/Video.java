/*
 * Models a purchased video: its id, paid and trending flags, cost, watch percentage and nested
 * VideoInfo details, filled by Gson from JSON and parceled inside PurchaseDetails. Getters expose
 * only percentageWatch, videoId and videoInfo, but the other fields still make the parcel round
 * trip.
 */
package com.belrolin.mvp.data.model.purchescoursevideos;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Video implements Parcelable {

    @SerializedName("isPaid")
    private boolean paid;

    @SerializedName("videoCost")
    private double videoCost;

    /**
     * This String id, keyed videoID, is separate from the int video_id inside VideoInfo.
     */
    @SerializedName("videoID")
    private String videoId;

    /**
     * Kept as a double, so a JSON value such as 37.5 arrives intact.
     */
    @SerializedName("percentageWatch")
    private double percentageWatch;

    @SerializedName("isTrending")
    private boolean trending;

    @SerializedName("videoInfo")
    private VideoInfo videoInfo;

    /**
     * The read order is videoId, then the two flag bytes, the two doubles and videoInfo, exactly
     * as writeToParcel writes them. Each boolean is one byte, and nonzero means true.
     */
    protected Video(Parcel in) {
        videoId = in.readString();
        paid = in.readByte() != 0;
        trending = in.readByte() != 0;
        videoCost = in.readDouble();
        percentageWatch = in.readDouble();
        videoInfo = in.readParcelable(VideoInfo.class.getClassLoader());
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public double getPercentageWatch() {
        return percentageWatch;
    }

    public String getVideoId() {
        return videoId;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeByte((byte) (paid ? 1 : 0));
        dest.writeByte((byte) (trending ? 1 : 0));
        dest.writeDouble(videoCost);
        dest.writeDouble(percentageWatch);
        // The nested VideoInfo is written last, tagged with its class name so the reader's class
        // loader can rebuild it; a null videoInfo stays null.
        dest.writeParcelable(videoInfo, flags);
    }
}
