/*
 * Carries the count and the list of Subjects for a subject-videos reply, which Gson fills from
 * JSON, and the Parcelable methods let it move between Android components.
 */
package com.belrolin.mvp.data.model.subjectvideosdetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SubjectVideosDetail implements Parcelable {

    @SerializedName("subjects")
    private ArrayList<Subjects> subjects = null;
    @SerializedName("count")
    private int count;

    protected SubjectVideosDetail(Parcel in) {
        // Reads the list before the count because writeToParcel writes them in that order.
        // Subjects.CREATOR rebuilds each element, so Subjects must keep its own read and write
        // order in step.
        subjects = in.createTypedArrayList(Subjects.CREATOR);
        count = in.readInt();
    }

    public static final Creator<SubjectVideosDetail> CREATOR = new Creator<SubjectVideosDetail>() {
        @Override
        public SubjectVideosDetail createFromParcel(Parcel in) {
            return new SubjectVideosDetail(in);
        }

        @Override
        public SubjectVideosDetail[] newArray(int size) {
            return new SubjectVideosDetail[size];
        }
    };

    public int getCount() {
        return count;
    }

    public ArrayList<Subjects> getSubjects() {
        return subjects;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(subjects);
        dest.writeInt(count);
    }
}
