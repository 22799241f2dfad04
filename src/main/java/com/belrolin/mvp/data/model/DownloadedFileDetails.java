package com.belrolin.mvp.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Plain per-file state with no Gson mapping, passed between components as a Parcelable.
 */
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
    private String localPath;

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

    /**
     * The write order is fixed and must match the Parcel constructor field for field. Completed is
     * written before downloaded, and progress before fileSize, unlike the declaration order. A new
     * field must go at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileId);
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        dest.writeString(this.fileUrl);
        dest.writeString(this.mimeType);
        dest.writeString(this.fileExtension);
        // Booleans travel as bytes 1 and 0, and any nonzero byte reads back as true.
        dest.writeByte(this.completed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.downloaded ? (byte) 1 : (byte) 0);
        dest.writeInt(this.progress);
        dest.writeDouble(this.fileSize);
        dest.writeInt(this.version);
        dest.writeString(this.checksum);
        dest.writeString(this.localPath);
    }

    public DownloadedFileDetails() {
    }

    public void setFilePath(String s) {
        filePath = s;
    }

    public void setFileId(String path) {
        this.fileId = path;
    }

    /**
     * Reads in exactly the write order. One mismatch shifts every later value.
     */
    protected DownloadedFileDetails(Parcel in) {
        this.fileId = in.readString();
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.fileUrl = in.readString();
        this.mimeType= in.readString();
        this.fileExtension=in.readString();
        this.completed = in.readByte() != 0;
        this.downloaded = in.readByte() != 0;
        this.progress = in.readInt();
        this.fileSize = in.readDouble();
        this.version = in.readInt();
        this.checksum = in.readString();
        this.localPath = in.readString();
    }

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
