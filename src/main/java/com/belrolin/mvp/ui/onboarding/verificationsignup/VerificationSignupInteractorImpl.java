/*
 * Implements the sign-up verification calls over Retrofit. Each method passes the token and
 * language "en" to one service call, enqueues it, and maps the network layer's outcomes onto the
 * caller's ApiCallback: API errors as onError(error, null), transport failures as onError(null,
 * throwable), and successes as the unchanged ApiResponse.
 */
package com.belrolin.mvp.ui.onboarding.verificationsignup;

import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SignUpData;

import retrofit2.Retrofit;

public class VerificationSignupInteractorImpl extends SessionStoreImpl implements VerificationSignupInteractor {

    private Retrofit retrofit;

    VerificationSignupInteractorImpl(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void requestOtp(String token, String phone, ApiCallback callback) {
        // Resends by token and phone only; no country code goes with this request.
        createApiService(retrofit)
                .resendOtp(token, "en", phone)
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
    public void verifyOtp(String token, String phone, String OTP, SignUpData signUpData, ApiCallback callback) {

        // The verify body carries mobile, OTPCode, standardId and languageId; signUpData must be
        // non-null because its getters are called directly.
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();

        builder.add("mobile", phone);
        builder.add("OTPCode", OTP);
        builder.add("standardId", signUpData.getStandardId());
        builder.add("languageId", signUpData.getLanguageId());


        RequestParams params = builder.build();

        createApiService(retrofit)
                .verifyMobileOtp(token, "en", params.getParams())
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
    public void changeNumber(String token, String oldNumber, String countryCode, String newNumber, ApiCallback callback) {
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();

        // The change request names both numbers, oldMobile and newMobile, plus countryCode, under
        // the same token.
        builder.add("oldMobile", oldNumber);
        builder.add("countryCode", countryCode);
        builder.add("newMobile", newNumber);

        RequestParams params = builder.build();

        createApiService(retrofit)
                .updatePhoneNumber(token, "en", params.getParams())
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
