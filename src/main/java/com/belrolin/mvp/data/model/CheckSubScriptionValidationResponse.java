/*
 * Holds a subscription check result parsed by Gson, and implements Parcelable so it can be passed
 * between Android components. Its status and message are written to and read from a Parcel in one
 * fixed order.
 */
package com.belrolin.mvp.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckSubScriptionValidationResponse implements Parcelable {

    @SerializedName("status")
    @Expose
    private boolean status;
    @SerializedName("message")
    @Expose
    private String message;

    public boolean getStatus() {
        return status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBoolean(this.status);
        dest.writeString(this.message);
    }

    public CheckSubScriptionValidationResponse() {
    }

    /**
     * Rebuilds the object from a Parcel by reading values in the same order writeToParcel wrote
     * them, status then message. Changing the order on one side only would shift every value.
     */
    protected CheckSubScriptionValidationResponse(Parcel in) {
        this.status = in.readBoolean();
        this.message = in.readString();
    }

    public static final Parcelable.Creator<CheckSubScriptionValidationResponse> CREATOR = new Parcelable.Creator<CheckSubScriptionValidationResponse>() {
        @Override
        public CheckSubScriptionValidationResponse createFromParcel(Parcel source) {
            return new CheckSubScriptionValidationResponse(source);
        }

        @Override
        public CheckSubScriptionValidationResponse[] newArray(int size) {
            return new CheckSubScriptionValidationResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
