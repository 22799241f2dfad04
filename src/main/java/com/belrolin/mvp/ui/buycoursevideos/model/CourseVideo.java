/*
 * Mutable holder for one purchasable video: identifier, course and video names, thumbnail URL,
 * tutor name and cost. Fields start as null, with cost at 0.0, until the setters fill them. The
 * adapter treats a null thumbnail URL or tutor name as absent and shows a placeholder image or
 * hides the tutor line.
 */
package com.belrolin.mvp.ui.buycoursevideos.model;

public class CourseVideo {

    private String videoId;
    private String courseName;
    private String thumbnailUrl;
    private String videoName;
    private String tutorName;
    private double cost;

    public String getCourseName() {
        return courseName;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getTutorName() {
        return tutorName;
    }

    public double getCost() {
        return cost;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setTutorName(String tutorName) {
        this.tutorName = tutorName;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }
}
