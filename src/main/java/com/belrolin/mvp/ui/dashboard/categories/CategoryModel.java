/*
 * Contract for fetching one page of a category's items, reporting the outcome through an
 * ApiCallback.
 */
package com.belrolin.mvp.ui.dashboard.categories;

import com.belrolin.mvp.base.SessionStore;

public interface CategoryModel extends SessionStore {
    void fetchCategories(String categoryId, int limit, int skipCount,String standardId,String languageId, ApiCallback callback);
}
