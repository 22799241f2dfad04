/*
 * Data-source contract for the home screen: fetch categories and trending videos for a standard
 * and language, and store a category list.
 */
package com.belrolin.mvp.ui.dashboard.home;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse.CategoryList;

import java.util.ArrayList;

public interface HomeModel extends SessionStore {
    void fetchCategories(String standardId, String languageId, SessionStore.ApiCallback callback);
    void saveCategories(ArrayList<CategoryList> categories);
}
