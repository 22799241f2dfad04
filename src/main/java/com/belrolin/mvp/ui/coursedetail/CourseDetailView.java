/*
 * Screen-side callbacks the course presenter drives: filling or emptying the other-courses and
 * videos lists, showing the course or an empty message, and opening the player or subscription
 * screen.
 */
package com.belrolin.mvp.ui.coursedetail;

import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.media.payload.MediaPayload;
import com.belrolin.mvp.data.model.coursedetails.CourseDetailsResponse;

import java.util.ArrayList;

public interface CourseDetailView extends MvpView {

    void showOtherCourses(ArrayList<MediaPayload> otherCourses);

    void hideOtherCourses();

    void showVideos(ArrayList<MediaPayload> videos);
    void hideVideos();

    void showEmptyMessage(String message);

    void showCourseDetails(CourseDetailsResponse course);

    void openVimeoPlayer();

    void navigateToSubscription();
}
