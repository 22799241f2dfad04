/*
 * Wraps a search reply, a result count plus a list of Data entries, which Gson reads from JSON and
 * which can pass through Parcels. The list is written first with writeTypedList and the count
 * after it, and the constructor reads them back in that order.
 */
package com.belrolin.mvp.data.model.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class SearchResponse implements Parcelable {

    @Expose
    @SerializedName("count")
    private int count;
    @Expose
    @SerializedName("data")
    private ArrayList<Data> data;

    protected SearchResponse(Parcel in) {
        // createTypedArrayList rebuilds each element with Data.CREATOR and stores no class names,
        // and a null list written by writeTypedList comes back as null.
        data = in.createTypedArrayList(Data.CREATOR);
        count = in.readInt();
    }

    public static final Creator<SearchResponse> CREATOR = new Creator<SearchResponse>() {
        @Override
        public SearchResponse createFromParcel(Parcel in) {
            return new SearchResponse(in);
        }

        @Override
        public SearchResponse[] newArray(int size) {
            return new SearchResponse[size];
        }
    };

    public int getCount() {
        return count;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(data);
        dest.writeInt(count);
    }
}
