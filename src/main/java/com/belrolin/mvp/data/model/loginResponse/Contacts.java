/*
 * One contact entry holding only a mobile number string, parsed by Gson from "mobile" and passed
 * as a Parcelable. The no-arg constructor leaves the number null, and the parcel carries just that
 * one string.
 */
package com.belrolin.mvp.data.model.loginResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One contact number of the user.
 */
public class Contacts implements Parcelable {

    @Expose
    @SerializedName("mobile")
    private String mobile;

    public Contacts() {
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Rebuilds the object from the single string that writeToParcel stores. A null mobile survives
     * the round trip as null.
     */
    protected Contacts(Parcel in) {
        this.mobile = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mobile);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Contacts> CREATOR = new Creator<Contacts>() {
        @Override
        public Contacts createFromParcel(Parcel in) {
            return new Contacts(in);
        }

        @Override
        public Contacts[] newArray(int size) {
            return new Contacts[size];
        }
    };
}
