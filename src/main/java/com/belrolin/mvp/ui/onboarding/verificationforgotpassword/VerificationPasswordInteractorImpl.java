/*
 * Implements the forgot-password code calls over Retrofit. Each method builds a service from the
 * stored Retrofit through createApiService, enqueues one call with language "en", and turns the
 * network layer's three outcomes into the two methods of the caller's ApiCallback. An API error
 * arrives as onError(error, null), a transport failure as onError(null, throwable), and a success
 * passes the ApiResponse on unchanged.
 */
package com.belrolin.mvp.ui.onboarding.verificationforgotpassword;

import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;

import retrofit2.Retrofit;

public class VerificationPasswordInteractorImpl extends SessionStoreImpl implements VerificationPasswordInteractor {

    private Retrofit retrofit;

    VerificationPasswordInteractorImpl(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void requestOtp(String countryCode, String phone, ApiCallback callback) {
        // Calls forgotPasswordMobile with phone before countryCode, the reverse of this method's
        // parameter order.
        createApiService(retrofit)
                .forgotPasswordMobile("en", phone, countryCode)
                .enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
                    @Override
                    public void onApiError(ApiError e) {
                        callback.onError(e, null);
                    }

                    @Override
                    public void onNetworkError(Throwable error) {
                        callback.onError(null, error);
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {
                        callback.onSuccess(response);
                    }
                });
    }

    @Override
    public void verifyOtp(String countryCode, String phone, String OTP, ApiCallback callback) {

        // Builds the request body with the field names countryCode, mobile and OTPCode, where OTP
        // is the already joined code such as "1234".
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();

        builder.add("countryCode", countryCode);
        builder.add("mobile", phone);
        builder.add("OTPCode", OTP);

        RequestParams params = builder.build();

        createApiService(retrofit)
                .verifyForgotPasswordOtp("en", params.getParams())
                .enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
                    @Override
                    public void onApiError(ApiError e) {
                        callback.onError(e, null);
                    }

                    @Override
                    public void onNetworkError(Throwable error) {
                        callback.onError(null, error);
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {
                        callback.onSuccess(response);
                    }
                });
    }
}
