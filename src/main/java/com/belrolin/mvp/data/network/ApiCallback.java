/*
 * Splits Retrofit's callback into three outcomes: a 2xx response hands its body, which can be null
 * for an empty body, to onSuccess; any other status becomes an ApiError through ApiErrorParser
 * using the Retrofit held here; a transport or body-conversion failure goes to onNetworkError.
 */
package com.belrolin.mvp.data.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public abstract class ApiCallback<T> implements Callback<T> {

    private Retrofit retrofit;

    public ApiCallback(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            onSuccess(response.body());
        } else {
            ApiError error = ApiErrorParser.parseError(response, retrofit);
            onApiError(error);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        onNetworkError(t);
    }

    public abstract void onSuccess(T object);

    public abstract void onApiError(ApiError error);

    public abstract void onNetworkError(Throwable t);
}
