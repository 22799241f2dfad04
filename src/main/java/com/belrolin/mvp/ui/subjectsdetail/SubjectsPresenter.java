/*
 * Declares the load request the activity issues for the first page and for retries.
 */
package com.belrolin.mvp.ui.subjectsdetail;

import com.belrolin.mvp.base.ErrorState;

public interface SubjectsPresenter extends ErrorState {
    void loadSubjects(String subjectId, boolean isSubCourse, int pageSize, int page, String standardId,String languageId);
}
