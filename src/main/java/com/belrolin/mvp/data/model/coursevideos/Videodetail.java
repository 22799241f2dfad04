/*
 * Holds one video's details from a JSON response, decoded by Gson under the annotated keys, plus a
 * local rated flag that callers can set after parsing. Unlike the coursedetails models, the image
 * here is a plain string. As a Parcelable it writes a string, a flag byte, the cost as a double,
 * six strings and a final flag byte, and the protected Parcel constructor reads the same sequence
 * back via CREATOR.
 */
package com.belrolin.mvp.data.model.coursevideos;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Videodetail implements Parcelable {

    /**
     * The JSON key is read as spelled, videoDescption; another spelling leaves the field null.
     */
    @Expose
    @SerializedName("videoDescption")
    private String videoDescription;

    @Expose
    @SerializedName("isPaid")
    private boolean paid;

    @Expose
    @SerializedName("videoCost")
    private double videoCost;

    @Expose
    @SerializedName("courseName")
    private String courseName;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("videoId")
    private String videoId;

    @Expose
    @SerializedName("tutorName")
    private String tutorName;

    @Expose
    @SerializedName("tutorLastName")
    private String tutorLastName;

    public String getCourseName() {
        return courseName;
    }

    public String getImage() {
        return image;
    }

    public boolean isPaid() {
        return paid;
    }

    public String getName() {
        return name;
    }

    public double getVideoCost() {
        return videoCost;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isRated() {
        return rated;
    }

    public void setRated(boolean rated) {
        this.rated = rated;
    }

    /**
     * rated has no annotations, so Gson can fill it only from a key named rated, and only when
     * exposed-only filtering is off; otherwise it starts false until setRated changes it.
     */
    private boolean rated;
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.videoDescription);
        dest.writeByte(this.paid ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.videoCost);
        dest.writeString(this.courseName);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.videoId);
        dest.writeString(this.tutorName);
        dest.writeString(this.tutorLastName);
        // rated is written last and read last, so a copy made through the parcel keeps a value set
        // by setRated.
        dest.writeByte(this.rated ? (byte) 1 : (byte) 0);
    }

    public Videodetail() {
    }

    protected Videodetail(Parcel in) {
        this.videoDescription = in.readString();
        this.paid = in.readByte() != 0;
        this.videoCost = in.readDouble();
        this.courseName = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.videoId = in.readString();
        this.tutorName = in.readString();
        this.tutorLastName = in.readString();
        this.rated = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Videodetail> CREATOR = new Parcelable.Creator<Videodetail>() {
        @Override
        public Videodetail createFromParcel(Parcel source) {
            return new Videodetail(source);
        }

        @Override
        public Videodetail[] newArray(int size) {
            return new Videodetail[size];
        }
    };
}
