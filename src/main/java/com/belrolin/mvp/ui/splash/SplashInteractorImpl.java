/*
 * Implements the splash data operations on top of SessionStoreImpl, turning each server call into
 * a Retrofit request and each local value into an AppStorage read or write. Both server calls are
 * asynchronous and pass their results to the caller's SessionStore.ApiCallback.
 */
package com.belrolin.mvp.ui.splash;

import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;
import com.belrolin.mvp.storage.AppStorage;

import retrofit2.Retrofit;

class SplashInteractorImpl extends SessionStoreImpl implements SplashInteractor {
    private Retrofit retrofit;

    SplashInteractorImpl(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void registerDeviceToken(final ApiCallback callback) {
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("deviceType", "ANDROID");
        builder.add("deviceToken", getDeviceToken());
        RequestParams requestParams = builder.build();
        createApiService(retrofit).accessTokenLogin(getAccessToken(), "en", requestParams.getParams())
                .enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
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
    public void requestVersionCheck(final ApiCallback callback) {
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("deviceType", "ANDROID");
        builder.add("deviceID", AppStorage.getImeiNumber());
        builder.add("appVersion", 138);
        RequestParams requestParams = builder.build();
        createApiService(retrofit).checkCriticalAppVersions("en", requestParams.getParams())
                .enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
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
    public void saveDeviceId(String deviceId) {
        AppStorage.saveImeiNumber(deviceId);
    }

    @Override
    public void saveFcmToken(String token) {
        AppStorage.saveDeviceToken(token);
    }

    @Override
    public boolean isLoggedIn() {
        return AppStorage.isTutorialRead();
    }
}
