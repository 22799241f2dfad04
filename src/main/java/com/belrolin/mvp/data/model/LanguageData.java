/*
 * Holds one language entry with its id, code and display name. It is parsed by Gson and passed
 * between components as a Parcelable, usually inside a GetStandardResponse list.
 */
package com.belrolin.mvp.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LanguageData implements Parcelable {

    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("languageCode")
    @Expose
    private String languageCode;
    @SerializedName("languageName")
    @Expose
    private String languageName;


    /**
     * The Parcel order is id, languageName, languageCode, which differs from the declaration
     * order. writeToParcel uses the same order, so both sides must change together or the name and
     * code would swap.
     */
    protected LanguageData(Parcel in) {
        this.id = in.readString();
        this.languageName = in.readString();
        this.languageCode = in.readString();
    }

    public String getId() {
        return id;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getLanguageName() {
        return languageName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.languageName);
        dest.writeString(this.languageCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LanguageData> CREATOR = new Creator<LanguageData>() {
        @Override
        public LanguageData createFromParcel(Parcel in) {
            return new LanguageData(in);
        }

        @Override
        public LanguageData[] newArray(int size) {
            return new LanguageData[size];
        }
    };
}
