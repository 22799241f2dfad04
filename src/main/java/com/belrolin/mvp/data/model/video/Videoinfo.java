/*
 * Holds the video metadata that Gson fills from the nested videoInfo JSON object, and flattens it
 * into a Parcel so it can travel inside VideoResponse. The parcel order starts with type, version
 * and title, which differs from the order the fields are declared in. That order is the same in
 * the constructor and in writeToParcel, and only that match matters. Swapping two reads of the
 * same type would quietly exchange their values rather than throw.
 */
package com.belrolin.mvp.data.model.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Videoinfo implements Parcelable {

    @SerializedName("version")
    @Expose
    private String version;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("provider_url")
    @Expose
    private String providerUrl;
    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("video_id")
    @Expose
    private int videoId;
    @SerializedName("uri")
    @Expose
    private String uri;
    @SerializedName("duration")
    @Expose
    private int duration;
    @SerializedName("provider_name")
    @Expose
    private String providerName;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("width")
    @Expose
    private int width;
    @SerializedName("height")
    @Expose
    private int height;

    public int getDuration() {
        return duration;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Reached through CREATOR. It reads fields in exactly the sequence writeToParcel emits them.
     */
    protected Videoinfo(Parcel in) {
        type = in.readString();
        version = in.readString();
        title = in.readString();
        // width, height and duration are three ints in a row. Reading them in the wrong order
        // gives wrong numbers with no error.
        width = in.readInt();
        height = in.readInt();
        duration = in.readInt();
        description = in.readString();
        providerName = in.readString();
        providerUrl = in.readString();
        videoId = in.readInt();
        uri = in.readString();
    }

    /**
     * VideoResponse's readParcelable finds this CREATOR to rebuild the nested object.
     */
    public static final Creator<Videoinfo> CREATOR = new Creator<Videoinfo>() {

        @Override
        public Videoinfo createFromParcel(Parcel parcel) {
            return new Videoinfo(parcel);
        }

        @Override
        public Videoinfo[] newArray(int i) {
            return new Videoinfo[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type);
        parcel.writeString(version);
        parcel.writeString(title);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(duration);
        parcel.writeString(description);
        parcel.writeString(providerName);
        parcel.writeString(providerUrl);
        parcel.writeInt(videoId);
        parcel.writeString(uri);
    }
}
