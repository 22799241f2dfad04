/*
 * Describes one audio or PDF attachment of a video as Gson parses it, and carries it through
 * Android Parcels, including inside the lists of VideoDetailsResponse. The public no-argument
 * constructor gives an item with null strings, false flags and version 0. The Parcel constructor
 * restores an item that writeToParcel wrote. Both booleans travel as single bytes, and the two
 * parcel methods must keep the same field order.
 */
package com.belrolin.mvp.data.model.videodetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AudioPdf implements Parcelable {

    @SerializedName("isDelete")
    @Expose
    private boolean deleted;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("bookmark")
    @Expose
    private boolean bookmark;
    @SerializedName("updatedAt")
    @Expose
    private String updatedAt;
    @SerializedName("__v")
    @Expose
    private int versionNumber;
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("videoId")
    @Expose
    private String videoId;
    @SerializedName("createdAt")
    @Expose
    private String createdAt;
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("name")
    @Expose
    private String name;

    public AudioPdf() {}

    /**
     * The order mirrors writeToParcel: version, the two dates, type, url, name, id, the deleted
     * flag, videoId, then the bookmark flag.
     */
    protected AudioPdf(Parcel in) {
        versionNumber = in.readInt();
        updatedAt = in.readString();
        createdAt = in.readString();
        type = in.readString();
        url = in.readString();
        name = in.readString();
        id = in.readString();
        deleted = in.readByte() != 0;
        videoId = in.readString();
        bookmark = in.readByte() != 0;
    }

    public static final Creator<AudioPdf> CREATOR = new Creator<AudioPdf>() {

        @Override
        public AudioPdf createFromParcel(Parcel parcel) {
            return new AudioPdf(parcel);
        }

        @Override
        public AudioPdf[] newArray(int i) {
            return new AudioPdf[i];
        }
    };

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBookmark() {
        return bookmark;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(versionNumber);
        parcel.writeString(updatedAt);
        parcel.writeString(createdAt);
        parcel.writeString(type);
        parcel.writeString(url);
        parcel.writeString(name);
        parcel.writeString(id);
        parcel.writeByte((byte) (deleted ? 1 : 0));
        parcel.writeString(videoId);
        // isBookmark() returns the same field the constructor sets directly, so reading and
        // writing stay symmetric.
        parcel.writeByte((byte) (isBookmark() ? 1 : 0));
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
