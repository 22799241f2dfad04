/*
 * Callbacks the home presenter drives after a fetch: a trending banner or its empty state, then
 * the category count, then the category pages.
 */
package com.belrolin.mvp.ui.dashboard.home;

import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse.CategoryList;
import com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse.TrendingVideo;

import java.util.ArrayList;

public interface HomeView extends MvpView {
    void showCategories(ArrayList<CategoryList> categories);
    void setCategoryCount(int categoryCount);
    void showNoTrending();
    void showTrendingVideos(ArrayList<TrendingVideo> videos);
}
