/*
 * Describes one subject: its name, cost, currency, payment and button flags, and its nested
 * VideoDetail list. Gson fills the fields from the JSON keys named in @SerializedName.
 * writeToParcel and the Parcel constructor copy the fields in one fixed sequence, and the video
 * list is nested through Parcel's generic list support.
 */
package com.belrolin.mvp.data.model.subjectvideosdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Subjects implements Parcelable {

    @SerializedName("_id")
    private String recordId;
    @SerializedName("subcourseName")
    private String subcourseName;
    @SerializedName("videoDetail")
    private List<VideoDetail> videoDetails = null;
    @SerializedName("subcourseCost")
    private String subcourseCost;
    @SerializedName("isSubjectPaid")
    private boolean subjectPaid;
    @Expose
    @SerializedName("showButton")
    private boolean showButton;
    @Expose
    @SerializedName("subjectCurrency")
    private String subjectCurrency;

    /**
     * Lets an instance be created without a Parcel, as Gson can do through reflection, leaving
     * fields at their defaults until JSON overwrites them.
     */
    public Subjects() {}

    public String getSubcourseCost() {
        return subcourseCost;
    }

    public String getSubcourseName() {
        return subcourseName;
    }

    public List<VideoDetail> getVideoDetails() {
        return videoDetails;
    }

    public String getSubjectCurrency() {
        return subjectCurrency;
    }

    public boolean isShowButton() {
        return showButton;
    }

    public boolean isSubjectPaid() {
        return subjectPaid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordId);
        dest.writeString(subcourseName);
        // writeList stores each VideoDetail together with its class name, so the reading side must
        // pass a class loader that can resolve VideoDetail.
        dest.writeList(videoDetails);
        dest.writeString(subcourseCost);
        // Each boolean is packed as one byte, 1 for true and 0 for false, and the constructor
        // treats any non-zero byte as true.
        dest.writeByte((byte) (subjectPaid ? 1 : 0));
        dest.writeByte((byte) (showButton ? 1 : 0));
        dest.writeString(subjectCurrency);
    }

    protected Subjects(Parcel in) {
        recordId = in.readString();
        subcourseName = in.readString();
        videoDetails = new ArrayList<>();
        in.readList(videoDetails, VideoDetail.class.getClassLoader());
        subcourseCost = in.readString();
        subjectPaid = in.readByte() != 0;
        showButton = in.readByte() != 0;
        subjectCurrency = in.readString();
    }

    public static final Creator<Subjects> CREATOR = new Creator<Subjects>() {
        @Override
        public Subjects createFromParcel(Parcel in) {
            return new Subjects(in);
        }

        @Override
        public Subjects[] newArray(int size) {
            return new Subjects[size];
        }
    };
}
