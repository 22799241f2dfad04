/*
 * Presenter for the home screen: loadCategories shows progress, asks the model for data and routes
 * the result to the view. On success it first chooses between the trending banner and its empty
 * state. When categories exist, it then prepends an "All" entry, reports the count, shows the
 * pages and saves the list through the model. isViewAttached and getErrorMessageRes come from
 * ErrorStateImpl.
 */
package com.belrolin.mvp.ui.dashboard.home;

import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse.CategoryList;
import com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse.CategoryTrendingResponse;
import com.belrolin.mvp.data.network.ApiError;

public class HomePresenterImpl extends ErrorStateImpl implements HomePresenter {

    private HomeView view;
    private HomeModel model;
    /**
     * Name of the synthetic first category; no other field of that entry is set here.
     */
    private String allCategoryName = "All";

    HomePresenterImpl(HomeView view, HomeModel model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void loadCategories(String standardId, String languageId) {
        view.showProgress();
        model.fetchCategories(standardId, languageId, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError apiError, Throwable throwable) {
                // Results are dropped unless isViewAttached() is true, so nothing reaches the view
                // once the error state is cleared.
                if(isViewAttached()) {
                    view.hideProgress();

                    // A non-null ApiError means the server answered with an error; otherwise the
                    // Throwable is mapped to a string resource.
                    if(apiError != null) {
                        view.showApiError(apiError);
                    } else {
                        view.showErrorResId(getErrorMessageRes(throwable));
                    }
                }
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if(isViewAttached()) {
                    view.hideProgress();

                    // The response body is read as a CategoryTrendingResponse; either list inside
                    // may be null.
                    CategoryTrendingResponse trendingResponse = apiResponse.getData(CategoryTrendingResponse.class);

                    // if the trending list empty then show no trending
                    if(trendingResponse.getTrendingVideos() == null ||
                            trendingResponse.getTrendingVideos().isEmpty()) {
                        view.showNoTrending();
                    } else {
                        view.showTrendingVideos(trendingResponse.getTrendingVideos());
                    }

                    if(trendingResponse.getCategoryList() == null ||
                            trendingResponse.getCategoryList().isEmpty()) {
                        // With no categories the count is 0 and showCategories is not called, so
                        // the category pages stay as they were.
                        view.setCategoryCount(0);
                    } else {
                        // add "All" category
                        CategoryList allCategory = new CategoryList();
                        allCategory.setCategoryName(allCategoryName);
                        // Inserting at index 0 changes the response's own list, so the count, the
                        // shown pages and the saved list all include "All": four server categories
                        // give a count of 5.
                        trendingResponse.getCategoryList().add(0, allCategory);

                        // set the category count
                        int categoryCount = trendingResponse.getCategoryList().size();
                        view.setCategoryCount(categoryCount);

                        // show the category data
                        view.showCategories(trendingResponse.getCategoryList());

                        // save the categories
                        model.saveCategories(trendingResponse.getCategoryList());
                    }
                }
            }
        });
    }
}
