/*
 * Presenter contract for loading one page of a category's items at a given offset.
 */
package com.belrolin.mvp.ui.dashboard.categories;

import com.belrolin.mvp.base.ErrorState;

public interface CategoryPresenter extends ErrorState {
    void loadCategories(String categoryId, int limit, int skipCount,String standardId,String languageId);
}
