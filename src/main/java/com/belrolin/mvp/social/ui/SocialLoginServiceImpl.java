/*
 * Builds a parameter set from a provider profile plus device data from AppStorage, then posts it
 * to socialLogin through the Retrofit instance given at construction. All three methods share the
 * fields role, deviceToken, appVersion, deviceType and deviceID, and differ in socialType and
 * identity fields. Each adapts the network callback to SessionStore.ApiCallback. An API error
 * arrives as onError(error, null) and a transport failure as onError(null, throwable), which is
 * how the presenter tells them apart.
 */
package com.belrolin.mvp.social.ui;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;
import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.util.AppLogger;
import com.belrolin.mvp.util.facebookutil.FbUserDetails;
import com.truecaller.android.sdk.TrueProfile;

import retrofit2.Retrofit;

/*
 * This service class has all requests for social login
 * */
class SocialLoginServiceImpl extends SessionStoreImpl implements SocialLoginService {

    private Retrofit retrofit;

    SocialLoginServiceImpl(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    @Override
    public void registerWithGoogle(GoogleSignInAccount googleSignInAccount, final SessionStore.ApiCallback apiCallback) {
        // Each call builds a fresh parameter set, so nothing carries over between logins.
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("role", "customer");
        builder.add("deviceToken", AppStorage.getDeviceToken());
        // appVersion is a fixed integer here, not read from the package.
        builder.add("appVersion", 138);
        builder.add("deviceType", "ANDROID");
        builder.add("socialType", "Google");
        builder.add("socialID", googleSignInAccount.getId());
        builder.add("email", googleSignInAccount.getEmail());
        // The ID token exists because the activity's sign-in options request one with the server
        // client ID. It is sent under the key accessToken.
        builder.add("accessToken", googleSignInAccount.getIdToken());
        builder.add("deviceID", AppStorage.getImeiNumber());
        RequestParams loginParamsRequest = builder.build();

        // The language argument is always "en", and the call is enqueued, so the result arrives on
        // the callback without blocking.
        retrofit2.Call<ApiResponse> registerCall = createApiService(retrofit).socialLogin("en", loginParamsRequest.getParams());
        registerCall.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {

            @Override
            public void onSuccess(ApiResponse baseResponse) {
                apiCallback.onSuccess(baseResponse);
            }

            @Override
            public void onApiError(ApiError apiError) {
                // Exactly one of the two onError arguments is non-null.
                apiCallback.onError(apiError, null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                apiCallback.onError(null, throwable);
            }
        });
    }

    @Override
    public void registerWithTruecaller(TrueProfile trueProfile, SessionStore.ApiCallback apiCallback) {
        // The string from country.getDialCode() is removed wherever it occurs in the phone number. The
        // remainder is sent as mobile, and that same string is sent as countryCode.
        com.mukesh.countrypicker.Country country = com.mukesh.countrypicker.Country.getCountryByISO(trueProfile.countryCode);
        // For example, if getDialCode() gave "+44" and phoneNumber were "+447700900123", mobile
        // would be "7700900123" and countryCode "+44".
        String phoneNumber = trueProfile.phoneNumber.replace(country.getDialCode(),"");
        AppLogger.logError(" value",country+" "+phoneNumber);
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("role", "customer");
        builder.add("deviceToken", AppStorage.getDeviceToken());
        builder.add("appVersion", 138);
        builder.add("deviceType", "ANDROID");
        builder.add("countryCode", country.getDialCode());
        builder.add("mobile", phoneNumber);
        builder.add("socialType","Truecaller");
        builder.add("email", trueProfile.email);
        // socialID takes the unstripped phone number. Unlike Google and Facebook, no accessToken
        // is sent.
        builder.add("socialID",trueProfile.phoneNumber);
        builder.add("deviceID",AppStorage.getImeiNumber());

        RequestParams loginParamsRequest = builder.build();

        retrofit2.Call<ApiResponse> registerCall = createApiService(retrofit).socialLogin("en", loginParamsRequest.getParams());
        registerCall.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {

            @Override
            public void onSuccess(ApiResponse baseResponse) {
                apiCallback.onSuccess(baseResponse);
            }

            @Override
            public void onApiError(ApiError apiError) {
                apiCallback.onError(apiError, null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                apiCallback.onError(null, throwable);
            }
        });
    }

    @Override
    public void registerWithFacebook(FbUserDetails facebookAccount, final SessionStore.ApiCallback apiCallback) {
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        builder.add("role", "customer");
        builder.add("deviceToken", AppStorage.getDeviceToken());
        builder.add("appVersion", 138);
        builder.add("deviceType", "ANDROID");
        builder.add("socialType", "Facebook");
        // Facebook sends the access token held in the helper's user details, not an ID token.
        builder.add("socialID", facebookAccount.getId());
        builder.add("email", facebookAccount.getEmail());
        builder.add("accessToken", facebookAccount.getAccessToken());
        builder.add("deviceID", AppStorage.getImeiNumber());

        RequestParams loginParamsRequest = builder.build();

        retrofit2.Call<ApiResponse> registerCall = createApiService(retrofit).socialLogin("en", loginParamsRequest.getParams());
        registerCall.enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {

            @Override
            public void onSuccess(ApiResponse baseResponse) {
                apiCallback.onSuccess(baseResponse);
            }

            @Override
            public void onApiError(ApiError apiError) {
                apiCallback.onError(apiError, null);
            }

            @Override
            public void onNetworkError(Throwable throwable) {
                apiCallback.onError(null, throwable);
            }
        });
    }
}
