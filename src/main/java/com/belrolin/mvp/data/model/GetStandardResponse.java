/*
 * Holds the lists of standards and languages returned by the server, and implements Parcelable.
 * Each list is written and read through its element type's own Parcelable code, standards first
 * and then languages.
 */
package com.belrolin.mvp.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetStandardResponse implements Parcelable {

    @SerializedName("standard")
    @Expose
    private ArrayList<StandardData> standards;
    @SerializedName("language")
    @Expose
    private ArrayList<LanguageData> languages;

    /**
     * createTypedArrayList builds each element with that type's CREATOR, so the element classes
     * control their own field order. A list that was null when written comes back as null, not as
     * an empty list.
     */
    protected GetStandardResponse(Parcel in) {
        this.standards = in.createTypedArrayList(StandardData.CREATOR);
        this.languages = in.createTypedArrayList(LanguageData.CREATOR);
    }

    public ArrayList<StandardData> getStandards() {
        return standards;
    }

    public ArrayList<LanguageData> getLanguages() {
        return languages;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.standards);
        dest.writeTypedList(this.languages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetStandardResponse> CREATOR = new Creator<GetStandardResponse>() {
        @Override
        public GetStandardResponse createFromParcel(Parcel in) {
            return new GetStandardResponse(in);
        }

        @Override
        public GetStandardResponse[] newArray(int size) {
            return new GetStandardResponse[size];
        }
    };
}
