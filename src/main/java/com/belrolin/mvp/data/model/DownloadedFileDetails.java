/*
 * Describes one downloaded file together with the metadata of the video it belongs to. It is
 * filled through setters and carried across Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must list the 23 fields in identical order and with matching types,
 * because a Parcel is read back by position only.
 */
package com.belrolin.mvp.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadedFileDetails implements Parcelable {

    private String fileId;
    private String fileName;
    private String filePath;
    private String fileUrl;
    private String mimeType;
    private String fileExtension;
    private boolean downloaded;
    private boolean completed;
    private double fileSize;
    private int progress;
    private int version;
    private String checksum;
    /**
     * Kept apart from filePath; each has its own setter and getter, and both are stored in the
     * Parcel.
     */
    private String localPath;
    // Metadata of a downloaded video, read back by the player for offline playback and resume.
    private String videoId;
    private String videoName;
    private String tutorName;
    private String tutorId;
    private String tutorPicUrl;
    private String thumbnailUrl;
    private int duration;
    private String folderPath;
    private double percentage;
    private String downloadDate;

    public void setMimeType(String mimeType){
        this.mimeType=mimeType;
    }
    public void setFileExtension(String fileExtension){
        this.fileExtension=fileExtension;
    }
    public void setDownloaded(boolean downloaded){
        this.downloaded=downloaded;
    }
    public void setCompleted(boolean completed){
        this.completed=completed;
    }
    public void setFileSize(double fileSize){
        this.fileSize=fileSize;
    }
    public void setProgress(int progress){
        this.progress=progress;
    }
    public void setVersion(int version){
        this.version=version;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalPath(){
        return this.localPath;
    }
    public String getFileUrl(){
        return fileUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileId() {
        return fileId;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isCompleted() {
        return completed;
    }

    public double getFileSize() {
        return fileSize;
    }

    public int getProgress() {
        return progress;
    }

    public int getVersion() {
        return version;
    }


    public void setChecksum(String checkSum) {
        this.checksum = checkSum;
    }

    public void setFileName(String s) {
        fileName = s;
    }

    public void setLocalPath(String path) {
        this.localPath = path;
    }

    public void setFileUrl(String s) {
        fileUrl = s;
    }

    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public String getVideoName() { return videoName; }
    public void setVideoName(String videoName) { this.videoName = videoName; }
    public String getTutorName() { return tutorName; }
    public void setTutorName(String tutorName) { this.tutorName = tutorName; }
    public String getTutorId() { return tutorId; }
    public void setTutorId(String tutorId) { this.tutorId = tutorId; }
    public String getTutorPicUrl() { return tutorPicUrl; }
    public void setTutorPicUrl(String tutorPicUrl) { this.tutorPicUrl = tutorPicUrl; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public String getFolderPath() { return folderPath; }
    public void setFolderPath(String folderPath) { this.folderPath = folderPath; }
    public double getPercentage() { return percentage; }
    public void setPercentage(double percentage) { this.percentage = percentage; }
    public String getDownloadDate() { return downloadDate; }
    public void setDownloadDate(String downloadDate) { this.downloadDate = downloadDate; }

    /**
     * Writes all 23 fields positionally. A new field must be added here and in the Parcel
     * constructor at the same position, with the matching write and read methods.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileId);
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        dest.writeString(this.fileUrl);
        dest.writeString(this.mimeType);
        dest.writeString(this.fileExtension);
        // Booleans are written as one byte, 1 for true and 0 for false. Note that completed comes
        // before downloaded, the reverse of their declaration order, and the reader follows this
        // order.
        dest.writeByte(this.completed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.downloaded ? (byte) 1 : (byte) 0);
        dest.writeInt(this.progress);
        dest.writeDouble(this.fileSize);
        dest.writeInt(this.version);
        dest.writeString(this.checksum);
        dest.writeString(this.localPath);
        dest.writeString(this.videoId);
        dest.writeString(this.videoName);
        dest.writeString(this.tutorName);
        dest.writeString(this.tutorId);
        dest.writeString(this.tutorPicUrl);
        dest.writeString(this.thumbnailUrl);
        dest.writeInt(this.duration);
        dest.writeString(this.folderPath);
        dest.writeDouble(this.percentage);
        dest.writeString(this.downloadDate);
    }

    /**
     * Leaves every String null, every number 0 and both flags false until the setters are called.
     */
    public DownloadedFileDetails() {
    }

    public void setFilePath(String s) {
        filePath = s;
    }

    /**
     * Despite its parameter name, this sets fileId.
     */
    public void setFileId(String path) {
        this.fileId = path;
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them. For example, the int duration
     * comes after thumbnailUrl and before folderPath on both sides.
     */
    protected DownloadedFileDetails(Parcel in) {
        this.fileId = in.readString();
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.fileUrl = in.readString();
        this.mimeType= in.readString();
        this.fileExtension=in.readString();
        // Any nonzero byte reads as true, which matches the 1 written for true.
        this.completed = in.readByte() != 0;
        this.downloaded = in.readByte() != 0;
        this.progress = in.readInt();
        this.fileSize = in.readDouble();
        this.version = in.readInt();
        this.checksum = in.readString();
        this.localPath = in.readString();
        this.videoId = in.readString();
        this.videoName = in.readString();
        this.tutorName = in.readString();
        this.tutorId = in.readString();
        this.tutorPicUrl = in.readString();
        this.thumbnailUrl = in.readString();
        this.duration = in.readInt();
        this.folderPath = in.readString();
        this.percentage = in.readDouble();
        this.downloadDate = in.readString();
    }

    /**
     * The Android framework uses this creator to rebuild single objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<DownloadedFileDetails> CREATOR = new Parcelable.Creator<DownloadedFileDetails>() {
        @Override
        public DownloadedFileDetails createFromParcel(Parcel source) {
            return new DownloadedFileDetails(source);
        }

        @Override
        public DownloadedFileDetails[] newArray(int size) {
            return new DownloadedFileDetails[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
