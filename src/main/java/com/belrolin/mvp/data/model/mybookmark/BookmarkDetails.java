/*
 * Describes one bookmark entry: its id, owner, type, timestamps, a bookmark flag, a VideoId and an
 * AudioOrPdfId, whose nested objects Gson builds from the JSON. It is parcelled field by field,
 * and the two nested objects are written through their own writeToParcel.
 */
package com.belrolin.mvp.data.model.mybookmark;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BookmarkDetails implements Parcelable{

    @SerializedName("_id")
    private String id;

    @SerializedName("userId")
    private String userId;

    @SerializedName("videoId")
    private VideoId video;

    @SerializedName("audioOrPdfId")
    private AudioOrPdfId audioOrPdf;

    @SerializedName("createdAt")
    private String createdAt;

    @SerializedName("type")
    private String type;

    @SerializedName("bookMark")
    private boolean bookmark;

    @SerializedName("updatedAt")
    private String updatedAt;

    /**
     * Mirrors the order of writeToParcel. Each nested object is read with its own class loader so
     * readParcelable can find its CREATOR, and the boolean comes back from one byte, where any
     * nonzero value means true.
     */
    protected BookmarkDetails(Parcel in) {
        id = in.readString();
        userId = in.readString();
        video = in.readParcelable(VideoId.class.getClassLoader());
        audioOrPdf = in.readParcelable(AudioOrPdfId.class.getClassLoader());
        createdAt = in.readString();
        type = in.readString();
        bookmark = in.readByte() != 0;
        updatedAt = in.readString();
    }

    public static final Creator<BookmarkDetails> CREATOR = new Creator<BookmarkDetails>() {
        @Override
        public BookmarkDetails createFromParcel(Parcel in) {
            return new BookmarkDetails(in);
        }

        @Override
        public BookmarkDetails[] newArray(int size) {
            return new BookmarkDetails[size];
        }
    };

    public AudioOrPdfId getAudioOrPdf() {
        return audioOrPdf;
    }

    public VideoId getVideo() {
        return video;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(userId);
        // writeParcelable records the class name before the object, so a null video or audioOrPdf
        // can be written and is read back as null.
        parcel.writeParcelable(video, i);
        parcel.writeParcelable(audioOrPdf, i);
        parcel.writeString(createdAt);
        parcel.writeString(type);
        // The flag goes out as byte 1 or 0, matching the readByte() != 0 in the constructor.
        parcel.writeByte((byte) (bookmark ? 1 : 0));
        parcel.writeString(updatedAt);
    }
}
