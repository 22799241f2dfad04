/*
 * Sends one category-view request per call, carrying paging values, the three section flags, and
 * the category, standard and language ids as request parameters. It then forwards the reply to the
 * presenter's callback. Because the call is enqueued with Retrofit, fetchCategories returns at
 * once and the callback runs later.
 */
package com.belrolin.mvp.ui.viewcategory;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiCallback;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;

import retrofit2.Retrofit;

/**
 * Wraps the view-categories endpoint and reduces its three outcomes to the two-method
 * ApiCallback.
 */
public class ViewCategoryRemoteSource extends SessionStoreImpl implements SessionStore {

    private Retrofit retrofit;

    ViewCategoryRemoteSource(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public void fetchCategories(String categoryId, int limit, int skip, boolean scrollCourse, boolean scrollSubject, boolean scrollTutors, String standardId, String languageId, final SessionStore.ApiCallback callback) {
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        // All values go into one parameter map, and empty strings are sent as-is.
        builder.add("limit", limit);
        builder.add("skip", skip);
        builder.add("scrollCourse", scrollCourse);
        builder.add("scrollSubject", scrollSubject);
        builder.add("scrollTutors", scrollTutors);
        builder.add("categoryId", categoryId);
        builder.add("standardId", standardId);
        builder.add("languageId", languageId);

        RequestParams params = builder.build();

        // Each outcome is forwarded with the other argument set to null. The presenter uses that
        // to tell an API error from a network failure.
        createApiService(retrofit).getCategoryView(params.getParams()).enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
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
}
