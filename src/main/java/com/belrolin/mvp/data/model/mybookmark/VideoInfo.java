/*
 * Holds a video's descriptive metadata: location, numeric id, upload date, thumbnail urls and
 * sizes, description, duration, dimensions, embed html, and account, author and provider details.
 * Gson maps each field from a snake_case JSON key, and the whole set is copied through a Parcel in
 * one fixed order that the constructor and writeToParcel share. Only the thumbnail url and the
 * title have getters.
 */
package com.belrolin.mvp.data.model.mybookmark;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoInfo implements Parcelable {

    @SerializedName("uri")
    private String uri;

    /**
     * Ints here stay 0 and strings stay null when their key is missing from the JSON, since Gson
     * leaves absent fields untouched; a non-numeric video_id would make Gson fail to parse the
     * response.
     */
    @SerializedName("video_id")
    private int videoId;

    @SerializedName("upload_date")
    private String uploadDate;

    @SerializedName("thumbnail_url_with_play_button")
    private String thumbnailUrlWithPlayButton;

    @SerializedName("thumbnail_height")
    private int thumbnailHeight;

    @SerializedName("thumbnail_width")
    private int thumbnailWidth;

    @SerializedName("thumbnail_url")
    private String thumbnailUrl;

    @SerializedName("description")
    private String description;

    @SerializedName("duration")
    private int duration;

    @SerializedName("height")
    private int height;

    @SerializedName("width")
    private int width;

    @SerializedName("html")
    private String html;

    @SerializedName("account_type")
    private String accountType;

    /**
     * Stored as a string rather than a boolean, so whatever text the JSON holds is kept as is and
     * parcelled with writeString.
     */
    @SerializedName("is_plus")
    private String isPlus;

    @SerializedName("author_url")
    private String authorUrl;

    @SerializedName("author_name")
    private String authorName;

    @SerializedName("title")
    private String title;

    @SerializedName("provider_url")
    private String providerUrl;

    @SerializedName("provider_name")
    private String providerName;

    @SerializedName("version")
    private String version;

    @SerializedName("type")
    private String type;

    public String getThumbnailUrl(){
        return thumbnailUrl;
    }

    public String getTitle(){
        return title;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them, ints with readInt and strings
     * with readString. A new field must be added at the same position on both sides, or every
     * later value shifts, for example an int being read where a string was written.
     */
    protected VideoInfo(Parcel in) {
        uri = in.readString();
        videoId = in.readInt();
        uploadDate = in.readString();
        thumbnailUrlWithPlayButton = in.readString();
        thumbnailHeight = in.readInt();
        thumbnailWidth = in.readInt();
        thumbnailUrl = in.readString();
        description = in.readString();
        duration = in.readInt();
        height = in.readInt();
        width = in.readInt();
        html = in.readString();
        accountType = in.readString();
        isPlus = in.readString();
        authorUrl = in.readString();
        authorName = in.readString();
        title = in.readString();
        providerUrl = in.readString();
        providerName = in.readString();
        version = in.readString();
        type = in.readString();
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order they are declared, the same order the constructor reads; the
     * flags argument is unused because nothing nested is written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(uri);
        parcel.writeInt(videoId);
        parcel.writeString(uploadDate);
        parcel.writeString(thumbnailUrlWithPlayButton);
        parcel.writeInt(thumbnailHeight);
        parcel.writeInt(thumbnailWidth);
        parcel.writeString(thumbnailUrl);
        parcel.writeString(description);
        parcel.writeInt(duration);
        parcel.writeInt(height);
        parcel.writeInt(width);
        parcel.writeString(html);
        parcel.writeString(accountType);
        parcel.writeString(isPlus);
        parcel.writeString(authorUrl);
        parcel.writeString(authorName);
        parcel.writeString(title);
        parcel.writeString(providerUrl);
        parcel.writeString(providerName);
        parcel.writeString(version);
        parcel.writeString(type);
    }
}
