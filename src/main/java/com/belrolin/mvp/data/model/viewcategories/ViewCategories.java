/*
 * Holds totals and lists of tutors, subjects and courses that Gson fills from JSON through the
 * serialized names below, and lets the counts pass between Android components as a Parcelable.
 * Only the three int totals are written to and read from a Parcel, so an instance rebuilt by
 * CREATOR keeps its lists at null.
 */
package com.belrolin.mvp.data.model.viewcategories;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ViewCategories implements Parcelable {


    @SerializedName("totaltutor")
    @Expose
    private int totalTutors;
    @SerializedName("totalsubject")
    @Expose
    private int totalSubjects;
    @SerializedName("totalcourse")
    @Expose
    private int totalCourses;
    /**
     * Elements are typed as Object, so Gson keeps each JSON entry in its generic map, list, number
     * or string form; the field stays null when the key is absent.
     */
    @SerializedName("tutor")
    @Expose
    private ArrayList<Object> tutors = null;
    @SerializedName("subject")
    @Expose
    private ArrayList<Object> subjects = null;
    @SerializedName("course")
    @Expose
    private ArrayList<Object> courses = null;

    /**
     * Must read the ints in exactly the order writeToParcel writes them (tutors, subjects,
     * courses); changing either side alone mixes up the totals.
     */
    protected ViewCategories(Parcel in) {
        totalTutors = in.readInt();
        totalSubjects = in.readInt();
        totalCourses = in.readInt();
    }

    public ArrayList<Object> getCourses() {
        return courses;
    }

    public ArrayList<Object> getSubjects() {
        return subjects;
    }

    public int getTotalCourses() {
        return totalCourses;
    }

    public int getTotalSubjects() {
        return totalSubjects;
    }


    public int getTotalTutors() {
        return totalTutors;
    }

    public ArrayList<Object> getTutors() {
        return tutors;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalTutors);
        dest.writeInt(totalSubjects);
        dest.writeInt(totalCourses);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ViewCategories> CREATOR = new Creator<ViewCategories>() {
        @Override
        public ViewCategories createFromParcel(Parcel in) {
            return new ViewCategories(in);
        }

        @Override
        public ViewCategories[] newArray(int size) {
            return new ViewCategories[size];
        }
    };


}
