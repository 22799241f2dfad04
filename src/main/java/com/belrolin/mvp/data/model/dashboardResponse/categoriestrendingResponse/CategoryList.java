/*
 * Category tab record that Gson parses and code also builds through the no-arg constructor and
 * setters, then passes on as a Parcelable. The parcel carries the id followed by the name, and the
 * Parcel constructor must read them in that same order.
 */
package com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One category tab of the home screen. Also built locally (the "All" tab, the offline tabs).
 */
public class CategoryList implements Parcelable {

    @Expose
    @SerializedName("_id")
    private String id;

    @Expose
    @SerializedName("categoryName")
    private String categoryName;

    /**
     * Used for tabs built in code; both fields stay null until the setters run.
     */
    public CategoryList() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * The order must match writeToParcel, id first and then categoryName. Because both are
     * strings, swapping the reads would not fail; it would silently exchange the two values.
     */
    protected CategoryList(Parcel in) {
        this.id = in.readString();
        this.categoryName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.categoryName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CategoryList> CREATOR = new Creator<CategoryList>() {
        @Override
        public CategoryList createFromParcel(Parcel in) {
            return new CategoryList(in);
        }

        @Override
        public CategoryList[] newArray(int size) {
            return new CategoryList[size];
        }
    };
}
