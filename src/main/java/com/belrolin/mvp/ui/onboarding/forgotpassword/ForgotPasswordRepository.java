/*
 * Sends the forgot-password request. It builds a parameter map with the keys countryCode and
 * mobile, and enqueues the call asynchronously with "en" as the first argument. The network
 * callback's three outcomes are reduced to the two-method SessionStore callback the presenter
 * uses.
 */
package com.belrolin.mvp.ui.onboarding.forgotpassword;

import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;
import com.belrolin.mvp.base.SessionStoreImpl;

import retrofit2.Retrofit;

public class ForgotPasswordRepository extends SessionStoreImpl implements ForgotPasswordInteractor {

    private Retrofit retrofit;

    ForgotPasswordRepository(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void requestReset(String countryCode, String phone, ApiCallback callback) {
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("countryCode", countryCode);
        builder.add("mobile", phone);
        RequestParams requestParams = builder.build();
        // enqueue returns at once; exactly one of the three overrides later reports the outcome.
        createApiService(retrofit).forgotPasswordMobileByMap("en", requestParams.getParams()).enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onApiError(ApiError apiError) {
                // A server-reported error carries a null throwable, which tells the presenter to
                // show apiError's message.
                callback.onError(apiError, null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                // A network failure carries a null apiError, so the presenter chooses the message
                // from the throwable.
                callback.onError(null, throwable);
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                callback.onSuccess(apiResponse);
            }
        });
    }
}
