/*
 * Holds the password reset token and user name returned after an OTP step, and implements
 * Parcelable so it can move between screens. Only the token has a getter.
 */
package com.belrolin.mvp.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OTPResponse implements Parcelable {

    @SerializedName("passwordResetToken")
    @Expose
    private String passwordResetToken;
    @SerializedName("user_name")
    @Expose
    private String userName;

    /**
     * Reads passwordResetToken and then userName, matching the order writeToParcel uses.
     */
    protected OTPResponse(Parcel in) {
        this.passwordResetToken = in.readString();
        this.userName = in.readString();
    }

    public String getPasswordResetToken() {
        return passwordResetToken;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.passwordResetToken);
        dest.writeString(this.userName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OTPResponse> CREATOR = new Parcelable.Creator<OTPResponse>() {
        @Override
        public OTPResponse createFromParcel(Parcel source) {
            return new OTPResponse(source);
        }

        @Override
        public OTPResponse[] newArray(int size) {
            return new OTPResponse[size];
        }
    };
}
