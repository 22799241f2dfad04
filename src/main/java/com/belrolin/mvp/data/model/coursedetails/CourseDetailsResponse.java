/*
 * Carries one course's details decoded from JSON by Gson under the annotated keys, and lets the
 * object pass between Android components as a Parcelable. writeToParcel flattens each field,
 * including the Othercourse and Videos lists and the image. The protected Parcel constructor,
 * reached through CREATOR, reads them back in the same order and types, so the two bodies must
 * change together. Getters only read, and no method here changes a field after construction.
 */
package com.belrolin.mvp.data.model.coursedetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belrolin.mvp.data.model.Image;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailsResponse implements Parcelable {
    @SerializedName("chapterDifficulty")
    private int chapterDifficulty;

    @SerializedName("courseName")
    private String courseName;

    @SerializedName("tutorUserId")
    private String tutorUserId;

    public String getTutorUserId() {
        return tutorUserId;
    }

    public int getChapterDifficulty() {
        return chapterDifficulty;
    }

    public String getCourseName() {
        return courseName;
    }

    @Expose
    @SerializedName("otherCourse")
    private List<Othercourse> otherCourses;

    @Expose
    @SerializedName("videos")
    private List<Videos> videos;

    @Expose
    @SerializedName("rating")
    private double rating;

    @Expose
    @SerializedName("tutorlastName")
    private String tutorLastName;

    @Expose
    @SerializedName("tutorName")
    private String tutorName;

    @Expose
    @SerializedName("isPaid")
    private boolean paid;

    @Expose
    @SerializedName("courseCost")
    private double courseCost;

    @Expose
    @SerializedName("categoryID")
    private String categoryId;

    @Expose
    @SerializedName("categoryName")
    private String categoryName;

    @Expose
    @SerializedName("tutorId")
    private String tutorId;

    @Expose
    @SerializedName("currency")
    private String currency;

    @Expose
    @SerializedName("courseOverView")
    private String courseOverView;

    @Expose
    @SerializedName("_id")
    private String courseId;

    @Expose
    @SerializedName("image")
    private Image image;

    @Expose
    @SerializedName("showButton")
    private boolean showButton;


    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public double getCourseCost() {
        return courseCost;
    }

    public String getCourseOverView() {
        return courseOverView;
    }

    public String getCurrency() {
        return currency;
    }

    public Image getImage() {
        return image;
    }

    public boolean isPaid() {
        return paid;
    }

    public List<Othercourse> getOtherCourses() {
        return otherCourses;
    }

    public double getRating() {
        return rating;
    }

    public String getTutorId() {
        return tutorId;
    }

    public String getTutorLastName() {
        return tutorLastName;
    }

    public String getTutorName() {
        return tutorName;
    }

    public List<Videos> getVideos() {
        return videos;
    }

    /**
     * 0 marks that the flattened form holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores a count and then each element with its type, so Othercourse and Videos
        // items are written through their own writeToParcel.
        dest.writeList(this.otherCourses);
        dest.writeList(this.videos);
        dest.writeDouble(this.rating);
        dest.writeString(this.tutorLastName);
        dest.writeString(this.tutorName);
        // Booleans go out as one byte, 1 for true and 0 for false; the reader treats any non-zero
        // byte as true.
        dest.writeByte(this.paid ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.courseCost);
        dest.writeString(this.categoryId);
        dest.writeString(this.categoryName);
        dest.writeString(this.tutorId);
        dest.writeString(this.currency);
        dest.writeString(this.courseOverView);
        dest.writeString(this.courseId);
        // Image is written as a nested Parcelable under its class name, and a null image reads
        // back as null.
        dest.writeParcelable(this.image, flags);
        dest.writeByte(this.showButton ? (byte) 1 : (byte) 0);
        dest.writeString(this.tutorUserId);
        dest.writeInt(this.chapterDifficulty);
        dest.writeString(this.courseName);
    }

    public boolean isShowButton() {
        return showButton;
    }

    /**
     * No-argument constructor that yields an empty instance, which Gson can use before filling
     * fields from JSON.
     */
    public CourseDetailsResponse() {
    }

    protected CourseDetailsResponse(Parcel in) {
        // readList fills an existing list rather than returning one, so each list is created
        // first; the class loader lets it resolve the element classes and their CREATOR fields.
        this.otherCourses = new ArrayList<Othercourse>();
        in.readList(this.otherCourses, Othercourse.class.getClassLoader());
        this.videos = new ArrayList<Videos>();
        in.readList(this.videos, Videos.class.getClassLoader());
        this.rating = in.readDouble();
        this.tutorLastName = in.readString();
        this.tutorName = in.readString();
        this.paid = in.readByte() != 0;
        this.courseCost = in.readDouble();
        this.categoryId = in.readString();
        this.categoryName = in.readString();
        this.tutorId = in.readString();
        this.currency = in.readString();
        this.courseOverView = in.readString();
        this.courseId = in.readString();
        this.image = in.readParcelable(Image.class.getClassLoader());
        this.showButton = in.readByte() != 0;
        this.tutorUserId = in.readString();
        this.chapterDifficulty = in.readInt();
        this.courseName = in.readString();
    }

    /**
     * Android looks up this public static CREATOR to rebuild instances from a Parcel; newArray
     * supplies typed arrays of this class.
     */
    public static final Parcelable.Creator<CourseDetailsResponse> CREATOR = new Parcelable.Creator<CourseDetailsResponse>() {
        @Override
        public CourseDetailsResponse createFromParcel(Parcel source) {
            return new CourseDetailsResponse(source);
        }

        @Override
        public CourseDetailsResponse[] newArray(int size) {
            return new CourseDetailsResponse[size];
        }
    };
}
