/*
 * Adds the subject-specific callbacks to CategoryView. The progress, empty, error and load-more
 * callbacks that the presenter also calls are inherited through CategoryView.
 */
package com.belrolin.mvp.ui.subjectsdetail;

import com.belrolin.mvp.b.a.view.CategoryView;
import com.belrolin.mvp.data.model.subjectvideosdetail.Subjects;

import java.util.ArrayList;

public interface SubjectsView extends CategoryView {
    void showSubjects(ArrayList<Subjects> subjects, int count);

    void showFirstVideo(String image, String videoName, String videoId);

    void appendSubjects(ArrayList<Subjects> videos, int mCount);

    void showAllVideos(ArrayList<Subjects> videos);

}
