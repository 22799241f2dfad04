/*
 * Sends the change-password request through Retrofit and turns the outcome into a
 * SessionStore.ApiCallback call. Session handling, including the access token attached to the
 * request, comes from SessionStoreImpl. Server errors arrive as (apiError, null) and network
 * failures as (null, throwable), so the caller checks which argument is set.
 */
package com.belrolin.mvp.ui.changepassword;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ChangePasswordApiImpl extends SessionStoreImpl implements ChangePasswordApi {

    private Retrofit retrofit;

    /**
     * Package-private and built by the activity with the shared Retrofit instance.
     */
    ChangePasswordApiImpl(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void changePassword(String oldPassword, String newPassword, SessionStore.ApiCallback callback) {
        RequestParams.ParamsBuilder paramsBuilder = new RequestParams.ParamsBuilder();
        paramsBuilder.add("oldPassword", oldPassword);
        paramsBuilder.add("newPassword", newPassword);
        RequestParams params = paramsBuilder.build();
        // The access token and a fixed "en" language value go with the request, alongside the old
        // and new passwords as parameters.
        Call<ApiResponse> changePasswordCall = createApiService(retrofit)
                .changePassword(getAccessToken(), "en", params.getParams());
        changePasswordCall.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {

            @Override
            public void onApiError(ApiError apiError) {
                callback.onError(apiError, null);
            }

            @Override
            public void onNetworkError(Throwable e) {
                callback.onError(null, e);
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                callback.onSuccess(apiResponse);
            }
        });
    }
}
