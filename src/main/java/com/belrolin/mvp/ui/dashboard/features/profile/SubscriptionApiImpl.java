/*
 * Requests the current subscription through Retrofit with the stored access token and the language
 * code "en". API errors, network failures and successes from the network library callback are each
 * forwarded to the caller's SessionStore.ApiCallback. In each onError call, the argument that does
 * not apply is passed as null.
 */
package com.belrolin.mvp.ui.dashboard.features.profile;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * A custom data/network provider implements SessionStore
 */
public class SubscriptionApiImpl extends SessionStoreImpl implements SubscriptionApi {

    private Retrofit retrofit;

    public SubscriptionApiImpl(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void fetchSubscription(final SessionStore.ApiCallback callback) {
        // No empty-token check guards this request anywhere in the subscription flow, so it is
        // sent even for a guest.
        Call<ApiResponse> call =  createApiService(retrofit).getCurrentSubscription(getAccessToken(),"en");
        call.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onApiError(ApiError apiError) {
                callback.onError(apiError, null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                callback.onError(null, throwable);
            }

            @Override
            public void onSuccess(ApiResponse loginResponseApiResponse) {
                callback.onSuccess(loginResponseApiResponse);
            }
        });
    }
}
