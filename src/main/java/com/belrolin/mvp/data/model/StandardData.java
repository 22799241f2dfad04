/*
 * Describes one standard with its id, name, a language flag and prices for several subscription
 * periods. It is parsed by Gson and passed between components as a Parcelable. The Parcel order
 * puts standardName second and the language flag third, which differs from the declaration order,
 * and both sides must keep that order.
 */
package com.belrolin.mvp.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StandardData implements Parcelable {

    @SerializedName("_id")
    @Expose
    private String id;
    /**
     * This is a boxed Boolean, so a missing JSON key leaves it null rather than false. Callers
     * unboxing it must handle null.
     */
    @SerializedName("isLanguage")
    @Expose
    private Boolean language;
    /**
     * Prices stay as the strings the server sends; no parsing into numbers happens here.
     */
    @SerializedName("oneYearPrice")
    @Expose
    private String oneYearPrice;
    @SerializedName("perMonthPrice")
    @Expose
    private String perMonthPrice;
    @SerializedName("sixMonthPrice")
    @Expose
    private String sixMonthPrice;
    @SerializedName("standardName")
    @Expose
    private String standardName;
    @SerializedName("threeMonthPrice")
    @Expose
    private String threeMonthPrice;
    @SerializedName("twoYearPrice")
    @Expose
    private String twoYearPrice;


    protected StandardData(Parcel in) {
        this.id = in.readString();
        this.standardName = in.readString();
        // readValue pairs with writeValue, which records a type tag, so a null Boolean survives
        // the round trip as null.
        this.language = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.oneYearPrice = in.readString();
        this.perMonthPrice = in.readString();
        this.sixMonthPrice = in.readString();
        this.threeMonthPrice = in.readString();
        this.twoYearPrice = in.readString();
    }

    public String getId() {
        return id;
    }

    public Boolean getLanguage() {
        return language;
    }

    public String getOneYearPrice() {
        return oneYearPrice;
    }

    public String getPerMonthPrice() {
        return perMonthPrice;
    }

    public String getSixMonthPrice() {
        return sixMonthPrice;
    }

    public String getStandardName() {
        return standardName;
    }

    public String getThreeMonthPrice() {
        return threeMonthPrice;
    }

    public String getTwoYearPrice() {
        return twoYearPrice;
    }


    public static final Creator<StandardData> CREATOR = new Creator<StandardData>() {
        @Override
        public StandardData createFromParcel(Parcel in) {
            return new StandardData(in);
        }

        @Override
        public StandardData[] newArray(int size) {
            return new StandardData[size];
        }
    };

    /**
     * Writes id, standardName, language, then the five prices in the same sequence the Parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.standardName);
        dest.writeValue(this.language);
        dest.writeString(this.oneYearPrice);
        dest.writeString(this.perMonthPrice);
        dest.writeString(this.sixMonthPrice);
        dest.writeString(this.threeMonthPrice);
        dest.writeString(this.twoYearPrice);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
