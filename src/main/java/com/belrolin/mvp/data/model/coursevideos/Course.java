/*
 * Wraps the list of videos parsed from "videoDetails" and carries it between components as a
 * Parcelable. The parcel holds only that list: it is written with writeTypedList and rebuilt with
 * Videodetail.CREATOR, so the writer and the reader must stay in step.
 */
package com.belrolin.mvp.data.model.coursevideos;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The course of a course-videos page, holding that page's videos.
 */
public class Course implements Parcelable {

    @Expose
    @SerializedName("videoDetails")
    private ArrayList<Videodetail> videoDetails;

    public ArrayList<Videodetail> getVideoDetails() {
        return videoDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.videoDetails);
    }

    /**
     * Reads back what writeToParcel wrote. A list written as null comes back as null from
     * createTypedArrayList, not as an empty list.
     */
    protected Course(Parcel in) {
        this.videoDetails = in.createTypedArrayList(Videodetail.CREATOR);
    }

    public static final Parcelable.Creator<Course> CREATOR = new Parcelable.Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel source) {
            return new Course(source);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };
}
