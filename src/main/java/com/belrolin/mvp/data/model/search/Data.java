/*
 * Holds one search result entry that Gson fills from the JSON keys named in @SerializedName, and
 * that can be flattened into and rebuilt from an Android Parcel. Both writeToParcel and the Parcel
 * constructor use the order value, name, recordId.
 */
package com.belrolin.mvp.data.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data implements Parcelable {

    @Expose
    @SerializedName("_id")
    private String recordId;
    @Expose
    @SerializedName("Name")
    private String name;
    @Expose
    @SerializedName("value")
    private String value;

    protected Data(Parcel in) {
        value = in.readString();
        name = in.readString();
        recordId = in.readString();
    }

    /**
     * Android finds this field by the exact name CREATOR through reflection when unparceling, so
     * it must stay public, static and final.
     */
    public static final Creator<Data> CREATOR = new Creator<Data>() {
        @Override
        public Data createFromParcel(Parcel in) {
            return new Data(in);
        }

        @Override
        public Data[] newArray(int size) {
            return new Data[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
        dest.writeString(name);
        dest.writeString(recordId);
    }
}
