/*
 * Screen contract for the tutor page: replace or append the video list with the server's total
 * count, and show the tutor header.
 */
package com.belrolin.mvp.ui.tutordetail;

import com.belrolin.mvp.b.a.view.CategoryView;
import com.belrolin.mvp.data.model.tutordetail.TutorDetailResponse;
import com.belrolin.mvp.data.model.tutordetail.Videodetail;

import java.util.ArrayList;

public interface TutorView extends CategoryView {

    void showVideos(ArrayList<Videodetail> items, int count);

    void appendVideos(ArrayList<Videodetail> items, int count);

    void showTutorInfo(TutorDetailResponse categoryDetail);
}
