/*
 * Fetches the terms text through Retrofit with only the language code "en" and no access token.
 * Each outcome of the network library callback is passed on to the caller's
 * SessionStore.ApiCallback. In each onError call, the argument that does not apply is null.
 */
package com.belrolin.mvp.ui.dashboard.features.terms;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;

import retrofit2.Call;
import retrofit2.Retrofit;

public class TermsApiImpl extends SessionStoreImpl implements TermsApi {

    private Retrofit retrofit;

    /**
     * Package-private, so only code in this package, such as TermsFragment, builds it.
     */
    TermsApiImpl(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void fetchTerms(final SessionStore.ApiCallback callback) {

        Call<ApiResponse> call =  createApiService(retrofit).getContactUs("en");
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
