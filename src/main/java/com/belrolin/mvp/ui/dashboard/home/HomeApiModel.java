/*
 * Fetches the home screen's categories and trending videos over Retrofit and stores a category
 * list locally. fetchCategories puts the language and standard ids into request params and calls
 * the service with a fixed "en" argument. It then passes the outcome to the caller's
 * SessionStore.ApiCallback. saveCategories hands the list straight to AppStorage.
 */
package com.belrolin.mvp.ui.dashboard.home;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse.CategoryList;
import com.belrolin.mvp.data.network.ApiCallback;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;
import com.belrolin.mvp.storage.AppStorage;

import java.util.ArrayList;

import retrofit2.Retrofit;

public class HomeApiModel extends SessionStoreImpl implements HomeModel {

    private Retrofit retrofit;

    /**
     * Package-private, so only code in this package builds it. The Retrofit instance is used both
     * to create the service through the inherited createApiService and by the response callback
     * wrapper.
     */
    HomeApiModel(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void fetchCategories(String standardId, String languageId, final SessionStore.ApiCallback callback) {

        // build the request params
        final RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("languageId", languageId);
        builder.add("standardId", standardId);
        final RequestParams params = builder.build();

        createApiService(retrofit)
                .getCategoryAndTrendingVideos("en", params.getParams())
                .enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
                    // Exactly one onError argument is non-null: the parsed ApiError here, or the
                    // Throwable below for network failures.
                    @Override
                    public void onApiError(ApiError error) {
                        callback.onError(error, null);
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {
                        callback.onError(null, throwable);
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {
                        callback.onSuccess(response);
                    }
                });
    }

    @Override
    public void saveCategories(ArrayList<CategoryList> categories) {
        AppStorage.setCategories(categories);
    }
}
