/*
 * Notification record read by Gson and passed as a Parcelable. Its fields have @SerializedName but
 * no @Expose, so they are filled only by a Gson instance that does not limit itself to exposed
 * fields. The parcel carries id, message and date in that order.
 */
package com.belrolin.mvp.data.model.notificationsData;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One notification. The date is an ISO date string.
 */
public class Notifications implements Parcelable {

    @SerializedName("_id")
    private String id;

    @SerializedName("message")
    private String message;

    @SerializedName("date")
    private String date;

    /**
     * Reads id, message and date in the same order that writeToParcel writes them.
     */
    protected Notifications(Parcel in) {
        id = in.readString();
        message = in.readString();
        date = in.readString();
    }

    public static final Creator<Notifications> CREATOR = new Creator<Notifications>() {
        @Override
        public Notifications createFromParcel(Parcel in) {
            return new Notifications(in);
        }

        @Override
        public Notifications[] newArray(int size) {
            return new Notifications[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returned unparsed; turning it into a date or display text is left to the caller.
     */
    public String getDate() {
        return date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(message);
        parcel.writeString(date);
    }
}
