/*
 * Wraps a page of bookmarks: a count plus the list of BookmarkDetails, as Gson parses them from
 * the JSON keys count and bookmarkDetails.
 */
package com.belrolin.mvp.data.model.mybookmark;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyBookmark implements Parcelable{

    @SerializedName("count")
    private int count;

    @SerializedName("bookmarkDetails")
    private List<BookmarkDetails> bookmarkDetails;

    protected MyBookmark(Parcel in) {
        count = in.readInt();
        // readArrayList pairs with writeList below: each element carries its own type tag and
        // class name, and the BookmarkDetails class loader lets the reader resolve its CREATOR.
        bookmarkDetails = in.readArrayList(BookmarkDetails.class.getClassLoader());
    }

    public static final Creator<MyBookmark> CREATOR = new Creator<MyBookmark>() {
        @Override
        public MyBookmark createFromParcel(Parcel in) {
            return new MyBookmark(in);
        }

        @Override
        public MyBookmark[] newArray(int size) {
            return new MyBookmark[size];
        }
    };

    public List<BookmarkDetails> getBookmarkDetails() {
        return bookmarkDetails;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(count);
        parcel.writeList(bookmarkDetails);
    }
}
