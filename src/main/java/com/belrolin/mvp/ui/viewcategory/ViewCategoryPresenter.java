/*
 * Presenter side of the category screen: one call loads a page of courses, subjects and tutors.
 */
package com.belrolin.mvp.ui.viewcategory;

import com.belrolin.mvp.base.ErrorState;

public interface ViewCategoryPresenter extends ErrorState {
    void loadCategories(String id, int limit, int skip, boolean scrollCourse, boolean scrollSubject, boolean scrollTutors, String standardId, String languageId);
}
