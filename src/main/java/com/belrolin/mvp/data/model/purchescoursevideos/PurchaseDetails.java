/*
 * Describes one purchased course entry, with a course name, ids and a nested Video, parsed from
 * JSON and parceled as part of the PurchaseCourseVideos list. Only courseName and video have
 * getters, but the id and createdAt strings are still written and read, so they survive a round
 * trip.
 */
package com.belrolin.mvp.data.model.purchescoursevideos;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PurchaseDetails implements Parcelable {

    @SerializedName("_id")
    private String purchaseId;

    @SerializedName("courseName")
    private String courseName;

    @SerializedName("courseID")
    private String courseId;

    @SerializedName("createdAt")
    private String createdAt;

    @SerializedName("video")
    private Video video;

    protected PurchaseDetails(Parcel in) {
        purchaseId = in.readString();
        courseName = in.readString();
        courseId = in.readString();
        createdAt = in.readString();
        // writeParcelable records the Video class name before its fields, so readParcelable needs
        // a loader that can find Video; a null video reads back as null.
        video = in.readParcelable(Video.class.getClassLoader());
    }

    public static final Creator<PurchaseDetails> CREATOR = new Creator<PurchaseDetails>() {
        @Override
        public PurchaseDetails createFromParcel(Parcel in) {
            return new PurchaseDetails(in);
        }

        @Override
        public PurchaseDetails[] newArray(int size) {
            return new PurchaseDetails[size];
        }
    };

    public String getCourseName() {
        return courseName;
    }

    public Video getVideo() {
        return video;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(purchaseId);
        dest.writeString(courseName);
        dest.writeString(courseId);
        dest.writeString(createdAt);
        dest.writeParcelable(video, flags);
    }
}
