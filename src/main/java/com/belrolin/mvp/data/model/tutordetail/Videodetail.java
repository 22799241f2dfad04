/*
 * Holds one video listed under a tutor: category, image, course and subcourse names, id, cost and
 * paid flag, mapped by Gson from the same JSON keys as VideoDetail. It is a separate type with its
 * own parcel layout. Tutor keeps these objects in its list and rebuilds each one through this
 * class's CREATOR.
 */
package com.belrolin.mvp.data.model.tutordetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Videodetail implements Parcelable{

    @Expose
    @SerializedName("categoryName")
    private String categoryName;

    @Expose
    @SerializedName("image")
    private String image;

    @Expose
    @SerializedName("courseName")
    private String courseName;

    @Expose
    @SerializedName("videoId")
    private String videoId;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("subcourseName")
    private String subcourseName;

    @Expose
    @SerializedName("videoCost")
    private double videoCost;

    @Expose
    @SerializedName("isPaid")
    private boolean paid;

    /**
     * Parcel order here is categoryName, paid, videoCost, subcourseName, courseName, name, image,
     * videoId, which matches writeToParcel rather than the field declarations. Moving one read
     * shifts every later value onto the wrong field.
     */
    protected Videodetail(Parcel in) {
        categoryName = in.readString();
        paid = in.readByte() != 0;
        videoCost = in.readDouble();
        subcourseName = in.readString();
        courseName = in.readString();
        name = in.readString();
        image = in.readString();
        videoId = in.readString();
    }

    public static final Creator<Videodetail> CREATOR = new Creator<Videodetail>() {
        @Override
        public Videodetail createFromParcel(Parcel in) {
            return new Videodetail(in);
        }

        @Override
        public Videodetail[] newArray(int size) {
            return new Videodetail[size];
        }
    };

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

    public String getVideoId() {
        return videoId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryName);
        // paid is written as a single byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte((byte) (paid ? 1 : 0));
        dest.writeDouble(videoCost);
        dest.writeString(subcourseName);
        dest.writeString(courseName);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(videoId);
    }
}
