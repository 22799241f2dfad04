/*
 * Implements the dashboard model on top of SessionStoreImpl. The Play Store rating flag and the
 * category list are read from and written to AppStorage, and sign-out is an asynchronous Retrofit
 * request. The Retrofit instance given to the constructor builds the API service for that request
 * and is also passed to the network callback. Failures reach the caller's callback as either an
 * ApiError or a Throwable, with the other argument null.
 */
package com.belrolin.mvp.ui.dashboard;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse.CategoryList;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.storage.AppStorage;

import java.util.ArrayList;

import retrofit2.Retrofit;

public class DashboardModelImpl extends SessionStoreImpl implements DashboardModel {
    private Retrofit retrofit;

    DashboardModelImpl(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    /**
     * Both read and write the same AppStorage rating-done value.
     */
    @Override
    public void markPlayStoreRatingDone() {
        AppStorage.savePlayStoreRatingDone(true);
    }

    @Override
    public boolean isPlayStoreRatingDone() {
        return AppStorage.isPlayStoreRatingDone();
    }

    @Override
    public void signOut(final SessionStore.ApiCallback callback) {
        // The sign-out is sent with the stored access token and the fixed language "en". The
        // response goes straight to the callback.
        createApiService(retrofit).logout(getAccessToken(), "en").enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onNetworkError(Throwable error) {
                // A network failure carries no ApiError, so the presenter tells it apart by the
                // null first argument.
                callback.onError(null, error);
            }

            @Override
            public void onApiError(ApiError error) {
                callback.onError(error, null);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess(response);
            }
        });
    }

    @Override
    public ArrayList<CategoryList> getCategories() {
        return AppStorage.getCategories();
    }
}
