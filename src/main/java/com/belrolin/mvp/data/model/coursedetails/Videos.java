/*
 * Holds one video entry of a course-details response, mapped from JSON by Gson and passed between
 * Android components as a Parcelable. writeToParcel writes the duration, three strings, the nested
 * image, the video id and two flag bytes. The protected Parcel constructor, reached through
 * CREATOR, reads them back in that exact order. Getters expose the values, and there are no
 * setters.
 */
package com.belrolin.mvp.data.model.coursedetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belrolin.mvp.data.model.Image;

public class Videos implements Parcelable {

    @Expose
    @SerializedName("duration")
    private int duration;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("subCourseId")
    private String subCourseId;

    @Expose
    @SerializedName("image")
    private Image image;

    /**
     * The JSON key is read as spelled, videiId; a response using any other spelling leaves videoId
     * null.
     */
    @Expose
    @SerializedName("videiId")
    private String videoId;

    public boolean isRated() {
        return rated;
    }

    @Expose
    @SerializedName("isPaid")
    private boolean paid;

    @SerializedName("isRated")
    private boolean rated;

    public int getDuration() {
        return duration;
    }

    public Image getImage() {
        return image;
    }

    public boolean isPaid() {
        return paid;
    }

    public String getName() {
        return name;
    }

    public String getSubCourseId() {
        return subCourseId;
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
        dest.writeInt(this.duration);
        dest.writeString(this.description);
        dest.writeString(this.name);
        dest.writeString(this.subCourseId);
        dest.writeParcelable(this.image, flags);
        dest.writeString(this.videoId);
        dest.writeByte(this.paid ? (byte) 1 : (byte) 0);
        // Both flags are single bytes, paid first then rated, and the constructor reads them in
        // that order, so swapping one side would swap the two values.
        dest.writeByte(this.rated ? (byte) 1 : (byte) 0);
    }

    public Videos() {
    }

    protected Videos(Parcel in) {
        this.duration = in.readInt();
        this.description = in.readString();
        this.name = in.readString();
        this.subCourseId = in.readString();
        this.image = in.readParcelable(Image.class.getClassLoader());
        this.videoId = in.readString();
        this.paid = in.readByte() != 0;
        this.rated = in.readByte()!=0;
    }

    public static final Parcelable.Creator<Videos> CREATOR = new Parcelable.Creator<Videos>() {
        @Override
        public Videos createFromParcel(Parcel source) {
            return new Videos(source);
        }

        @Override
        public Videos[] newArray(int size) {
            return new Videos[size];
        }
    };
}
