/*
 * Holds the social login type parsed from "socialType" and carries it as a Parcelable made of that
 * single string. No case folding or checking happens here, so the stored text is exactly what the
 * JSON contained.
 */
package com.belrolin.mvp.data.model.loginResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One social login linked to the user: "Facebook", "Google" or "Truecaller".
 */
public class SocialAccount implements Parcelable {

    @Expose
    @SerializedName("socialType")
    private String socialType;

    public SocialAccount() {
    }

    public String getSocialType() {
        return socialType;
    }

    /**
     * Reads the one string written by writeToParcel; a null type stays null.
     */
    protected SocialAccount(Parcel in) {
        this.socialType = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.socialType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SocialAccount> CREATOR = new Creator<SocialAccount>() {
        @Override
        public SocialAccount createFromParcel(Parcel in) {
            return new SocialAccount(in);
        }

        @Override
        public SocialAccount[] newArray(int size) {
            return new SocialAccount[size];
        }
    };
}
