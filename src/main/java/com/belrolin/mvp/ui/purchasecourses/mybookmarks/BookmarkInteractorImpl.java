/*
 * Wraps the one bookmark request for the presenter. fetchBookmarks builds skip, limit and type
 * parameters, then calls getMyBookmarks with the access token from SessionStoreImpl and the
 * language "en". It maps the three outcomes of the network ApiCallback onto the caller's
 * ApiCallback. API errors arrive as (error, null), network failures as (null, throwable), and a
 * success passes the ApiResponse through unchanged.
 */
package com.belrolin.mvp.ui.purchasecourses.mybookmarks;

import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;

import retrofit2.Retrofit;

/**
 * Implementation for BookmarkInteractor
 */
public class BookmarkInteractorImpl extends SessionStoreImpl
    implements BookmarkInteractor {

    private Retrofit retrofit;

    /**
     * Package-private, so only code in this package, such as the bookmark screens, can build it
     * with its Retrofit instance.
     */
    BookmarkInteractorImpl(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void fetchBookmarks(int skip, int limit, String type, final ApiCallback apiCallback) {
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("skip", skip);
        builder.add("limit", limit);
        builder.add("type", type);
        RequestParams params = builder.build();

        // The call is enqueued, so fetchBookmarks returns at once and the result reaches
        // apiCallback later.
        createApiService(retrofit)
                .getMyBookmarks(getAccessToken(), "en", params.getParams())
                .enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
                    @Override
                    public void onApiError(ApiError error) {
                        apiCallback.onError(error, null);
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {
                        apiCallback.onError(null, throwable);
                    }

                    @Override
                    public void onSuccess(ApiResponse apiResponse) {
                        apiCallback.onSuccess(apiResponse);
                    }
                });
    }
}
