/*
 * Sends the standards, subscription-check and standard-language update requests through an API
 * service built from the given Retrofit instance, always with the fixed language code "en". The
 * two calls that take parameters also send the access token from SessionStoreImpl. Each request is
 * queued asynchronously, and its outcome is converted to the SessionStore callback. A response
 * goes to onSuccess, an API error to onError(error, null), and a network failure to onError(null,
 * throwable). Callers can tell the two kinds of failure apart by which argument is non-null.
 */
package com.belrolin.mvp.ui.extraclass;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;

import retrofit2.Retrofit;

public class SubscriptionRemoteSource extends SessionStoreImpl implements ExtraClassInteractor {

    /**
     * Used to build the API service for every request, and also handed to each network
     * ApiCallback.
     */
    private Retrofit retrofit;


    public SubscriptionRemoteSource(Retrofit retrofit) {
        this.retrofit = retrofit;
    }


    @Override
    public void fetchLanguages(String standardId, SessionStore.ApiCallback callback) {
        // Parameters are collected with the builder and sent as the map returned by getParams.
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("standardId", standardId);
        // The request made here is checkSubscribed, keyed by standardId, although the method is
        // named fetchLanguages.
        createApiService(retrofit).checkSubscribed(getAccessToken(), "en", builder.build().getParams()).enqueue(
                new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onApiError(ApiError error) {
                        // A null throwable marks an error the API returned, as opposed to the
                        // network failure handled below.
                        callback.onError(error, null);
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {
                        callback.onError(null, throwable);
                    }
                });
    }

    @Override
    public void updateSubjectAndLanguage(String standardId, String languageId, SessionStore.ApiCallback callback) {
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        // The server-side keys are "language" and "standard", which differ from the Java parameter
        // names.
        builder.add("language", languageId);
        builder.add("standard", standardId);
        createApiService(retrofit).updateStandardLanguage(getAccessToken(), "en", builder.build().getParams()).enqueue(
                new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onApiError(ApiError error) {
                        callback.onError(error, null);
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {
                        callback.onError(null, throwable);
                    }
                });
    }

    @Override
    public void fetchStandards(SessionStore.ApiCallback callback) {
        // Unlike the other two requests, this one sends no access token and no parameters, only
        // the language code.
        createApiService(retrofit).getStandard("en").enqueue(
                new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onApiError(ApiError error) {
                        callback.onError(error, null);
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {
                        callback.onError(null, throwable);
                    }
                });
    }
}
