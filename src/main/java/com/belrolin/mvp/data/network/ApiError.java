/*
 * Carries an error's message and status code, read by Gson from an error body or built directly by
 * ApiErrorParser, and can be passed between components as a Parcelable.
 */
package com.belrolin.mvp.data.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ApiError implements Parcelable {
    @SerializedName("message")
    private final String message;
    @SerializedName("statusCode")
    private final int statusCode;


    ApiError(int statusCode, String message) {
        this.message = message;
        this.statusCode = statusCode;

    }

    public String getMessage() {
        if (message == null) {
            return "";
        }
        return message;
    }

    /**
     * A code of 0, which is the int default when the JSON has no statusCode, is reported as 900,
     * the same value ApiErrorParser falls back to.
     */
    public int getStatusCode() {
        if (statusCode == 0) {
            return 900;
        }
        return statusCode;
    }

    public static final Creator<ApiError> CREATOR = new Creator<ApiError>() {
        @Override
        public ApiError createFromParcel(Parcel in) {
            return new ApiError(in);
        }

        @Override
        public ApiError[] newArray(int size) {
            return new ApiError[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads statusCode and then message, so this write order must stay
        // the same as that read order.
        dest.writeInt(this.statusCode);
        dest.writeString(this.message);
    }

    protected ApiError(Parcel in) {
        this.statusCode = in.readInt();
        this.message = in.readString();
    }
}
