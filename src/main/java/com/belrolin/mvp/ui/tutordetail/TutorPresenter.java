/*
 * Loads one page of a tutor's videos, filtered by standard and language.
 */
package com.belrolin.mvp.ui.tutordetail;

import com.belrolin.mvp.base.ErrorState;

public interface TutorPresenter extends ErrorState {

    void loadVideos(String tutorId, int limit, int skip, String standardId, String languageId);
}
