/*
 * Wraps a count and one Course object decoded from JSON by Gson, and parcels both for passing
 * between Android components. writeToParcel writes the int and then the nested Course, and the
 * protected Parcel constructor reads them in the same order via CREATOR.
 */
package com.belrolin.mvp.data.model.coursevideos;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CourseVideosResponse implements Parcelable {

    @Expose
    @SerializedName("count")
    private int count;

    @Expose
    @SerializedName("course")
    private Course course;

    public int getCount() {
        return count;
    }

    public Course getCourse() {
        return course;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeParcelable(this.course, flags);
    }


    protected CourseVideosResponse(Parcel in) {
        this.count = in.readInt();
        // Course must be Parcelable; its class loader resolves the class name stored by
        // writeParcelable, and a null course reads back as null.
        this.course = in.readParcelable(Course.class.getClassLoader());
    }

    public static final Parcelable.Creator<CourseVideosResponse> CREATOR = new Parcelable.Creator<CourseVideosResponse>() {
        @Override
        public CourseVideosResponse createFromParcel(Parcel source) {
            return new CourseVideosResponse(source);
        }

        @Override
        public CourseVideosResponse[] newArray(int size) {
            return new CourseVideosResponse[size];
        }
    };
}
