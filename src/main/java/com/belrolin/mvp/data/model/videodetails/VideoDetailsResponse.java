/*
 * Holds the full detail record for one video as Gson parses it: names and descriptions, tutor and
 * course references, price and currency, paid, bookmark and rating flags, and two lists of
 * AudioPdf attachments. It implements Parcelable so the whole record can pass between Android
 * components. writeToParcel and the Parcel constructor go through the same sequence of 25 values,
 * and each value's position in that sequence is its only identity. The class has only getters, so
 * its values come from Gson or from unparcelling.
 */
package com.belrolin.mvp.data.model.videodetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.belrolin.mvp.data.model.Image;

import java.util.ArrayList;

public class VideoDetailsResponse implements Parcelable {

    @SerializedName("videoImage")
    @Expose
    private String videoImage;
    /**
     * Audio attachments, parsed as AudioPdf items like the pdf list further down.
     */
    @SerializedName("audio")
    @Expose
    private ArrayList<AudioPdf> audio;
    @SerializedName("courseCurrency")
    @Expose
    private String courseCurrency;
    @SerializedName("adminDescription")
    @Expose
    private String adminDescription;
    @SerializedName("duration")
    @Expose
    private int duration;
    @SerializedName("isPaid")
    @Expose
    private boolean isPaid;
    @SerializedName("videoCost")
    @Expose
    private double videoCost;
    @SerializedName("bookmark")
    @Expose
    private boolean bookmark;
    @SerializedName("tutorId")
    @Expose
    private String tutorId;
    @SerializedName("_id")
    @Expose
    private String id;
    @SerializedName("subCourseId")
    @Expose
    private String subCourseId;
    @SerializedName("tutorName")
    @Expose
    private String tutorName;
    @SerializedName("pdf")
    @Expose
    private ArrayList<AudioPdf> pdf;
    @SerializedName("videoName")
    @Expose
    private String videoName;
    @SerializedName("tutorLastName")
    @Expose
    private String tutorLastName;
    @SerializedName("courseId")
    @Expose
    private String courseId;
    /**
     * audioCount and pdfCount are separate JSON values, and nothing in this class ties them to the
     * sizes of the audio and pdf lists.
     */
    @SerializedName("audioCount")
    @Expose
    private int audioCount;
    @SerializedName("pdfCount")
    @Expose
    private int pdfCount;
    @SerializedName("videoDesc")
    @Expose
    private String videoDesc;
    @SerializedName("tutorImage")
    @Expose
    private Image tutorImage;
    @SerializedName("isRated")
    private boolean isRated;
    @SerializedName("tutorUserId")
    private String tutorUserId;
    @SerializedName("tutorRating")
    @Expose
    private double tutorRating;
    @SerializedName("courseName")
    @Expose
    private String courseName;
    @SerializedName("showButton")
    @Expose
    private boolean showButton;


    /**
     * Gives an empty instance: strings, lists and image are null, numbers are 0 and flags are
     * false.
     */
    public VideoDetailsResponse() {}

    /**
     * Must read in exactly the order writeToParcel writes, including the position of the nested
     * image and the two lists.
     */
    protected VideoDetailsResponse(Parcel in) {
        videoImage = in.readString();
        videoDesc = in.readString();
        adminDescription = in.readString();
        duration = in.readInt();
        videoName = in.readString();
        videoCost = in.readDouble();
        courseCurrency = in.readString();
        courseName = in.readString();
        tutorRating = in.readDouble();
        tutorLastName = in.readString();
        tutorName = in.readString();
        id = in.readString();
        isPaid = in.readByte() != 0;
        // readParcelable gives back null when a null image was written, so tutorImage can still be
        // null after a round trip.
        tutorImage = in.readParcelable(Image.class.getClassLoader());
        showButton = in.readByte() != 0;
        tutorId = in.readString();
        courseId = in.readString();
        subCourseId = in.readString();
        audioCount = in.readInt();
        pdfCount = in.readInt();

        // The lists are created first because readList appends into an existing list. The AudioPdf
        // class loader lets the framework find that class's CREATOR for each element. A list
        // written as null comes back empty, not null.
        audio = new ArrayList<>();
        in.readList(audio, AudioPdf.class.getClassLoader());

        pdf = new ArrayList<>();
        in.readList(pdf, AudioPdf.class.getClassLoader());

        // bookmark, isRated and tutorUserId come after both lists, so they are read correctly only
        // when the lists were consumed whole.
        bookmark = in.readByte() != 0;
        isRated = in.readByte() != 0;
        tutorUserId = in.readString();
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public String getVideoImage() {
        return videoImage;
    }

    public String getVideoName() {
        return videoName;
    }

    public boolean isBookmark() {
        return bookmark;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public boolean isShowButton() {
        return showButton;
    }

    public String getAdminDescription() {
        return adminDescription;
    }

    /**
     * Returns the stored list itself, so changes the caller makes alter this object.
     */
    public ArrayList<AudioPdf> getAudio() {
        return audio;
    }

    public int getAudioCount() {
        return audioCount;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseCurrency() {
        return courseCurrency;
    }

    public String getCourseName() {
        return courseName;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isRated() {
        return isRated;
    }

    /**
     * Like getAudio, hands out the stored list itself rather than a copy.
     */
    public ArrayList<AudioPdf> getPdf() {
        return pdf;
    }

    public int getPdfCount() {
        return pdfCount;
    }

    public String getSubCourseId() {
        return subCourseId;
    }

    public String getTutorId() {
        return tutorId;
    }

    public Image getTutorImage() {
        return tutorImage;
    }

    public String getTutorUserId() {
        return tutorUserId;
    }

    public String getTutorLastName() {
        return tutorLastName;
    }

    public String getTutorName() {
        return tutorName;
    }

    /**
     * The framework calls createFromParcel when a VideoDetailsResponse is read back from a Parcel.
     */
    public static final Creator<VideoDetailsResponse> CREATOR = new Creator<VideoDetailsResponse>() {

        @Override
        public VideoDetailsResponse createFromParcel(Parcel parcel) {
            return new VideoDetailsResponse(parcel);
        }

        @Override
        public VideoDetailsResponse[] newArray(int i) {
            return new VideoDetailsResponse[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lists go through writeList, which tags each AudioPdf with its class name so that readList
     * can rebuild it. The boolean flags are written as 1 or 0 bytes.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(videoImage);
        parcel.writeString(videoDesc);
        parcel.writeString(adminDescription);
        parcel.writeInt(duration);
        parcel.writeString(videoName);
        parcel.writeDouble(videoCost);
        parcel.writeString(courseCurrency);
        parcel.writeString(courseName);
        parcel.writeDouble(tutorRating);
        parcel.writeString(tutorLastName);
        parcel.writeString(tutorName);
        parcel.writeString(id);
        parcel.writeByte((byte) (isPaid ? 1 : 0));
        parcel.writeParcelable(tutorImage, i);
        parcel.writeByte((byte) (showButton ? 1 : 0));
        parcel.writeString(tutorId);
        parcel.writeString(courseId);
        parcel.writeString(subCourseId);
        parcel.writeInt(audioCount);
        parcel.writeInt(pdfCount);
        parcel.writeList(audio);
        parcel.writeList(pdf);
        parcel.writeByte((byte) (bookmark ? 1 : 0));
        parcel.writeByte((byte) (isRated ? 1 : 0));
        parcel.writeString(tutorUserId);
    }

    public double getTutorRating() {
        return tutorRating;
    }

    public double getVideoCost() {
        return videoCost;
    }
}
