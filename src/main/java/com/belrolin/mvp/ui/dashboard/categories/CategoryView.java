/*
 * View contract that adds full-page and appended-page list updates to the inherited empty, error
 * and load-more callbacks.
 */
package com.belrolin.mvp.ui.dashboard.categories;

import com.belrolin.mvp.data.model.dashboardResponse.categoriesresponse.CategoryResponse;

import java.util.ArrayList;

public interface CategoryView extends com.belrolin.mvp.b.a.view.CategoryView {
    void showCategories(ArrayList<CategoryResponse> categoryResponses);

    void appendCategories(ArrayList<CategoryResponse> categoryResponses);
}
