/*
 * Wraps the reply for a single tutor, a count and one nested Tutor, which Gson fills from JSON. In
 * a Parcel the count comes first, then the Tutor.
 */
package com.belrolin.mvp.data.model.tutordetail;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TutorDetailResponse implements Parcelable {
    @Expose
    @SerializedName("count")
    private int count;
    @Expose
    @SerializedName("tutor")
    private Tutor tutor;

    protected TutorDetailResponse(Parcel in) {
        count = in.readInt();
        // readParcelable uses Tutor's class loader to resolve the class name that writeParcelable
        // stored. Tutor.CREATOR then reads the tutor's fields, image and videos in turn.
        tutor = in.readParcelable(Tutor.class.getClassLoader());
    }

    public static final Creator<TutorDetailResponse> CREATOR = new Creator<TutorDetailResponse>() {
        @Override
        public TutorDetailResponse createFromParcel(Parcel in) {
            return new TutorDetailResponse(in);
        }

        @Override
        public TutorDetailResponse[] newArray(int size) {
            return new TutorDetailResponse[size];
        }
    };

    public int getCount() {
        return count;
    }

    public Tutor getTutor() {
        return tutor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeParcelable(tutor, flags);
    }
}
