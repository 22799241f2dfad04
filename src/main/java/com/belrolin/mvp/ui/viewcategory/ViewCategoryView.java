/*
 * Callbacks the presenter uses to drive three paged sections: courses, subjects and tutors. Each
 * section has loading, first-page, later-page, empty, error, retry and loader-removal calls, and
 * one shared call reveals the content.
 */
package com.belrolin.mvp.ui.viewcategory;

import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.media.payload.MediaPayload;

import java.util.ArrayList;

public interface ViewCategoryView extends MvpView {
    void showTutorsError();

    void showTutorsRetry();

    /**
     * The presenter calls add with the first page and set with each later page.
     */
    void setTutors(ArrayList<MediaPayload> tutors, int totalCount);

    void addTutors(ArrayList<MediaPayload> requests, int totalCount);

    void showNoTutors();

    void showSubjectsError();

    void showSubjectsRetry();

    void setSubjects(ArrayList<MediaPayload> subjects, int totalCount);

    void addSubjects(ArrayList<MediaPayload> requests, int totalCount);

    void showNoSubjects();

    void showCoursesError();

    void showCoursesRetry();

    void setCourses(ArrayList<MediaPayload> courses, int totalCount);

    void addCourses(ArrayList<MediaPayload> requests, int totalCount);

    void showNoCourses();

    void showContent();

    void showCoursesLoading();

    void showSubjectsLoading();

    void showTutorsLoading();

    void clearCourses();

    void clearSubjects();

    void clearTutors();
}
