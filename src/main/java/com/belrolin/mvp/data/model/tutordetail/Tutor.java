/*
 * Models the tutor inside TutorDetailResponse: identity, name parts, rating, an Image and a list
 * of Videodetail entries. Gson maps the fields from JSON keys, and the Parcelable implementation
 * copies the object, including its nested Image and list, into and out of a Parcel.
 */
package com.belrolin.mvp.data.model.tutordetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belrolin.mvp.data.model.Image;

import java.util.ArrayList;

public class Tutor implements Parcelable {
    @Expose
    @SerializedName("_id")
    private String recordId;

    @Expose
    @SerializedName("image")
    private Image image;

    @Expose
    @SerializedName("tutorRating")
    private double rating;

    @Expose
    @SerializedName("videoDetail")
    private ArrayList<Videodetail> videoDetails;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("lastName")
    private String lastName;


    /**
     * Reads rating, lastName, name, recordId, image and videoDetails in the same order
     * writeToParcel writes them. Both sides must change together.
     */
    protected Tutor(Parcel in) {
        rating = in.readDouble();
        lastName = in.readString();
        name = in.readString();
        recordId = in.readString();
        // readParcelable needs Image's class loader because writeParcelable stored Image's class
        // name ahead of its data. Image's own CREATOR then rebuilds it.
        image = in.readParcelable(Image.class.getClassLoader());
        // readArrayList returns an untyped list whose elements writeList wrote in writeToParcel,
        // each resolved through the Videodetail class loader. The assignment relies on every
        // element being a Videodetail.
        videoDetails = in.readArrayList(Videodetail.class.getClassLoader());
    }

    public static final Creator<Tutor> CREATOR = new Creator<Tutor>() {
        @Override
        public Tutor createFromParcel(Parcel in) {
            return new Tutor(in);
        }

        @Override
        public Tutor[] newArray(int size) {
            return new Tutor[size];
        }
    };

    public Image getImage() {
        return image;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public double getRating() {
        return rating;
    }

    public ArrayList<Videodetail> getVideoDetails() {
        return videoDetails;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(rating);
        dest.writeString(lastName);
        dest.writeString(name);
        dest.writeString(recordId);
        dest.writeParcelable(image, flags);
        dest.writeList(videoDetails);
    }
}
