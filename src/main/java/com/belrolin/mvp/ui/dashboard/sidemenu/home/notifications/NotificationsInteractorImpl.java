/*
 * Turns a page request into an asynchronous Retrofit call. skip and limit become request
 * parameters, and the call carries the stored access token and the language code "en". The
 * project's ApiCallback subclass splits the outcome into API error, network failure or success,
 * and each is forwarded to the caller's SessionStore.ApiCallback with the unused error slot set to
 * null.
 */
package com.belrolin.mvp.ui.dashboard.sidemenu.home.notifications;

import androidx.annotation.NonNull;

import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;

import retrofit2.Call;
import retrofit2.Retrofit;

public class NotificationsInteractorImpl extends SessionStoreImpl
        implements NotificationsInteractor {
    @NonNull
    private Retrofit retrofit;

    /**
     * Package-private, so only code in this package can create it, as NotificationsActivity does.
     */
    NotificationsInteractorImpl(@NonNull Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void fetchNotifications(int skip, int limit, @NonNull final ApiCallback callback) {
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("skip", skip);
        builder.add("limit", limit);
        RequestParams requestParams = builder.build();
        Call<ApiResponse> request = createApiService(retrofit).getAllNotifications(getAccessToken(), "en", requestParams.getParams());
        // Fully qualified because the parameter type ApiCallback, inherited from SessionStore, has
        // the same simple name.
        request.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onApiError(ApiError error) {
                // error is set and throwable is null, which sends the presenter down its ApiError
                // branch.
                callback.onError(error, null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                // error is null here, so the presenter maps the throwable to a message resource
                // instead.
                callback.onError(null, throwable);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                callback.onSuccess(response);
            }
        });
    }
}
