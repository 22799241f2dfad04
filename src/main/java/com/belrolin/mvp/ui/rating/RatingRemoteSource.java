/*
 * Sends a review to the server through Retrofit and converts the call's outcomes into
 * SessionStore.ApiCallback calls. An API error arrives as (error, null), a network failure as
 * (null, throwable), and success as the response.
 */
package com.belrolin.mvp.ui.rating;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiCallback;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;

import retrofit2.Retrofit;

public class RatingRemoteSource
        extends SessionStoreImpl
        implements RatingRepository {

    private Retrofit retrofit;

    RatingRemoteSource(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void postReview(String userId, String videoId, String review, float rating, final SessionStore.ApiCallback callback) {
        final RequestParams.ParamsBuilder paramsBuilder = new RequestParams.ParamsBuilder();
        // The keys are the server's field names, and userId here is the id the screen received as
        // the tutor id.
        paramsBuilder.add("videoID", videoId);
        paramsBuilder.add("userID", userId);
        paramsBuilder.add("review", review);
        paramsBuilder.add("rating", rating);
        final RequestParams requestParams = paramsBuilder.build();

        // The access token comes from the inherited session store, and the language is always
        // "en".
        createApiService(retrofit)
                .giveReviewAndRating(getAccessToken(), "en", requestParams.getParams())
                .enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
                    @Override
                    public void onApiError(ApiError error) {
                        // The throwable is null here, which tells the presenter to use the API
                        // error branch.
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
