/*
 * Holds one video in a subject's listing, with its ids, image, names, category, cost and paid flag
 * mapped from JSON by Gson. It implements Parcelable so Subjects can nest a list of these objects.
 * A Parcel carries values by position with no field names, so the write and read methods must list
 * the fields in one matching order.
 */
package com.belrolin.mvp.data.model.subjectvideosdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoDetail implements Parcelable {

    @SerializedName("videoId")
    private String videoId;
    @SerializedName("image")
    private String image;
    @SerializedName("name")
    private String name;
    @SerializedName("courseName")
    private String courseName;
    @SerializedName("subcourseName")
    private String subcourseName;
    @SerializedName("isPaid")
    private boolean paid;
    @SerializedName("videoCost")
    private double videoCost;
    @SerializedName("categoryName")
    private String categoryName;

    /**
     * Allows an instance to be created without a Parcel, as Gson can do through reflection.
     */
    public VideoDetail() {}

    public String getCategoryName() {
        return categoryName;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getSubcourseName() {
        return subcourseName;
    }

    public String getVideoId() {
        return videoId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);
        dest.writeString(image);
        dest.writeString(name);
        dest.writeString(courseName);
        dest.writeString(subcourseName);
        // Cost and the paid flag come after the five strings and before categoryName, which
        // differs from the field declarations. The constructor follows this parcel order, not the
        // declaration order.
        dest.writeDouble(videoCost);
        dest.writeByte((byte) (paid ? 1 : 0));
        dest.writeString(categoryName);
    }

    protected VideoDetail(Parcel in) {
        videoId = in.readString();
        image = in.readString();
        name = in.readString();
        courseName = in.readString();
        subcourseName = in.readString();
        videoCost = in.readDouble();
        paid = in.readByte() != 0;
        categoryName = in.readString();
    }

    public static final Creator<VideoDetail> CREATOR = new Creator<VideoDetail>() {
        @Override
        public VideoDetail createFromParcel(Parcel in) {
            return new VideoDetail(in);
        }

        @Override
        public VideoDetail[] newArray(int size) {
            return new VideoDetail[size];
        }
    };
}
