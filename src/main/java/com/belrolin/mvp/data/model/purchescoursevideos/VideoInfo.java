/*
 * Holds descriptive details of a video as fifteen strings and six ints parsed by Gson from JSON,
 * and travels nested inside Video through parcels. writeToParcel and the Parcel constructor both
 * walk the fields in declaration order, and the stream holds no names, so position alone decides
 * which value lands in which field. Only the description, thumbnail URL and title have getters.
 */
package com.belrolin.mvp.data.model.purchescoursevideos;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoInfo implements Parcelable {

    @SerializedName("uri")
    private String uri;

    /**
     * An int, unlike Video's String videoID; if the JSON lacks this key, Gson leaves it at 0.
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
     * is_plus is kept as a String rather than a boolean, so whatever text the JSON holds passes
     * through as is.
     */
    @SerializedName("is_plus")
    private String plus;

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

    /**
     * Each read must use the same type as the matching write: if thumbnailHeight were read with
     * readString instead of readInt, every later value would land one slot off and the rest of the
     * object would be corrupted.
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
        plus = in.readString();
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

    public String getDescription() {
        return description;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adding a field means inserting a write here and a read at the same position in the
     * constructor, with matching types.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
        dest.writeInt(videoId);
        dest.writeString(uploadDate);
        dest.writeString(thumbnailUrlWithPlayButton);
        dest.writeInt(thumbnailHeight);
        dest.writeInt(thumbnailWidth);
        dest.writeString(thumbnailUrl);
        dest.writeString(description);
        dest.writeInt(duration);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeString(html);
        dest.writeString(accountType);
        dest.writeString(plus);
        dest.writeString(authorUrl);
        dest.writeString(authorName);
        dest.writeString(title);
        dest.writeString(providerUrl);
        dest.writeString(providerName);
        dest.writeString(version);
        dest.writeString(type);
    }
}
