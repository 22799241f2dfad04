/*
 * Describes one other course as nested in the course-details JSON, mapped by Gson through the
 * annotated keys, including the __v counter, the isDelete flag and the string timestamps createdAt
 * and updatedAt. As a Parcelable it is written field by field in writeToParcel and rebuilt by the
 * protected Parcel constructor via CREATOR, which must read the same types in the same order.
 */
package com.belrolin.mvp.data.model.coursedetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belrolin.mvp.data.model.Image;

public class Othercourse implements Parcelable {

    @Expose
    @SerializedName("__v")
    private int version;

    @Expose
    @SerializedName("categoryID")
    private String categoryId;

    @Expose
    @SerializedName("isDelete")
    private boolean deleted;

    @Expose
    @SerializedName("currency")
    private String currency;

    @Expose
    @SerializedName("courseOverView")
    private String courseOverView;

    @Expose
    @SerializedName("courseCost")
    private double courseCost;

    @Expose
    @SerializedName("courseName")
    private String courseName;

    @Expose
    @SerializedName("createdAt")
    private String createdAt;

    @Expose
    @SerializedName("updatedAt")
    private String updatedAt;

    @Expose
    @SerializedName("_id")
    private String courseId;

    @Expose
    @SerializedName("image")
    private Image image;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is the contract with the Parcel constructor: int, string, byte, two strings,
        // double, four strings, then the nested image; a new field must go in at the same spot in
        // both methods.
        dest.writeInt(this.version);
        dest.writeString(this.categoryId);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.currency);
        dest.writeString(this.courseOverView);
        dest.writeDouble(this.courseCost);
        dest.writeString(this.courseName);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
        dest.writeString(this.courseId);
        dest.writeParcelable(this.image, flags);
    }

    public Othercourse() {
    }

    protected Othercourse(Parcel in) {
        this.version = in.readInt();
        this.categoryId = in.readString();
        // deleted was stored as 1 or 0, so any non-zero byte restores true.
        this.deleted = in.readByte() != 0;
        this.currency = in.readString();
        this.courseOverView = in.readString();
        this.courseCost = in.readDouble();
        this.courseName = in.readString();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
        this.courseId = in.readString();
        this.image = in.readParcelable(Image.class.getClassLoader());
    }

    /**
     * Rebuilds instances for Parcel readers, including the readList call that restores the
     * otherCourses list of CourseDetailsResponse.
     */
    public static final Parcelable.Creator<Othercourse> CREATOR = new Parcelable.Creator<Othercourse>() {
        @Override
        public Othercourse createFromParcel(Parcel source) {
            return new Othercourse(source);
        }

        @Override
        public Othercourse[] newArray(int size) {
            return new Othercourse[size];
        }
    };
}
