/*
 * Holds one video entry that Gson fills from JSON, with each field tied to a key by
 * @SerializedName, and lets it be passed between Android components as a Parcelable. A Parcel
 * carries no field names, so writeToParcel and the Parcel constructor must handle the same fields
 * in the same order. The nested Videoinfo is written and read through its own CREATOR. A presence
 * byte goes before percentageWatched so that a missing value comes back as null.
 */
package com.belrolin.mvp.data.model.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoResponse implements Parcelable {

    @SerializedName("__v")
    @Expose
    private int versionNumber;
    @SerializedName("subCourseId")
    @Expose
    private String subCourseId;
    @SerializedName("tutorId")
    @Expose
    private String tutorId;
    @SerializedName("courseId")
    @Expose
    private String courseId;
    @SerializedName("videoCost")
    @Expose
    private double videoCost;
    @SerializedName("isTrending")
    @Expose
    private boolean trending;
    @SerializedName("videoInfo")
    @Expose
    private Videoinfo videoInfo;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("updatedAt")
    @Expose
    private String updatedAt;
    @SerializedName("_id")
    @Expose
    private String id;
    /**
     * Boxed, so it stays null when the JSON lacks this key instead of reading as 0.0. The parcel
     * code keeps that difference.
     */
    @SerializedName("percentageWatched")
    @Expose
    private Double percentageWatched;

    /**
     * Rebuilds the object from a Parcel that writeToParcel filled. Each read must match the write
     * order, or later fields get the wrong bytes.
     */
    protected VideoResponse(Parcel in) {
        versionNumber = in.readInt();
        subCourseId = in.readString();
        tutorId = in.readString();
        courseId = in.readString();
        videoCost = in.readDouble();
        trending = in.readByte() != 0;
        videoInfo = in.readParcelable(Videoinfo.class.getClassLoader());
        createdAt = in.readString();
        updatedAt = in.readString();
        id = in.readString();
        // A 0 flag means null was written and no double follows.
        if (in.readByte() == 0) {
            percentageWatched = null;
        } else {
            percentageWatched = in.readDouble();
        }
    }

    /**
     * The framework calls createFromParcel to rebuild instances and newArray to allocate typed
     * arrays.
     */
    public static final Creator<VideoResponse> CREATOR = new Creator<VideoResponse>() {

        @Override
        public VideoResponse createFromParcel(Parcel parcel) {
            return new VideoResponse(parcel);
        }

        @Override
        public VideoResponse[] newArray(int i) {
            return new VideoResponse[i];
        }
    };

    public String getId() {
        return id;
    }

    public Double getPercentageWatched() {
        return percentageWatched;
    }

    public Videoinfo getVideoInfo() {
        return videoInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(versionNumber);
        parcel.writeString(subCourseId);
        parcel.writeString(tutorId);
        parcel.writeString(courseId);
        parcel.writeDouble(videoCost);
        // A boolean goes out as one byte, 1 or 0, which the constructor turns back with != 0.
        parcel.writeByte((byte) (trending ? 1 : 0));
        parcel.writeParcelable(videoInfo, i);
        parcel.writeString(createdAt);
        parcel.writeString(updatedAt);
        parcel.writeString(id);
        // Example: null writes only byte 0. A value of 42.5 writes byte 1 and then 42.5, and the
        // constructor reads both back.
        if (percentageWatched == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeDouble(percentageWatched);
        }
    }
}
