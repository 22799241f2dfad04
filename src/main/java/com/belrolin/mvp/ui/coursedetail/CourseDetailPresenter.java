/*
 * Declares the two actions the course screen needs: loading a course and resolving a play tap.
 */
package com.belrolin.mvp.ui.coursedetail;

import com.belrolin.mvp.base.ErrorState;

public interface CourseDetailPresenter extends ErrorState {

    void loadCourseDetails(String courseId, String userId, String standardId, String languageId);

    void checkAccess(boolean isPaid, boolean isPurchased);
}
