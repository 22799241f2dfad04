/*
 * Sends the password reset. It builds a map with the keys passwordResetToken and newPassword, and
 * enqueues it asynchronously with "en" as the first argument. It maps a server error to (apiError,
 * null), a network failure to (null, throwable), and passes success through.
 */
package com.belrolin.mvp.ui.onboarding.resetpassword;

import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;
import com.belrolin.mvp.base.SessionStoreImpl;

import retrofit2.Retrofit;

public class ResetPasswordRepository extends SessionStoreImpl implements ResetPasswordInteractor {

    private Retrofit retrofit;

    ResetPasswordRepository(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void resetPassword(String token, String password, ApiCallback callback) {
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("passwordResetToken", token);
        builder.add("newPassword", password);
        RequestParams requestParams = builder.build();
        // enqueue returns at once; exactly one override below later reports the outcome.
        createApiService(retrofit).resetPassword("en", requestParams.getParams()).enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
            @Override
            public void onApiError(ApiError apiError) {
                // The null throwable tells the presenter to show the server's message.
                callback.onError(apiError, null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                // The null apiError tells the presenter to choose a message resource from the
                // throwable.
                callback.onError(null, throwable);
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                callback.onSuccess(apiResponse);
            }
        });
    }
}
