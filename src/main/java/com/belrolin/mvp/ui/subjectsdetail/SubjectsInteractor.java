/*
 * Declares the call that fetches a subject's list of subjects and reports the result
 * asynchronously through the given ApiCallback.
 */
package com.belrolin.mvp.ui.subjectsdetail;

import com.belrolin.mvp.base.SessionStore;

public interface SubjectsInteractor extends SessionStore {

    void fetchSubjects(String subjectId, boolean isSubCourse, int pageSize, int page,String standardId,String languageId, ApiCallback callback);
}
