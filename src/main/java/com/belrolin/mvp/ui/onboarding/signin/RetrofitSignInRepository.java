/*
 * Sends the sign-in request and keeps the remember-me record for the sign-in screen. loginUser
 * builds the form parameters, sends them through the service that the inherited createApiService
 * builds from the given Retrofit instance, and turns the three network outcomes into the
 * two-method SessionStore.ApiCallback. getSavedLogin and saveLogin only read and write the
 * remembered record in AppStorage.
 */
package com.belrolin.mvp.ui.onboarding.signin;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.PaymentResult;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;
import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.util.DateTimeUtils;

import retrofit2.Retrofit;

public class RetrofitSignInRepository extends SessionStoreImpl
        implements SignInRepository {

    private Retrofit retrofit;

    RetrofitSignInRepository(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public PaymentResult getSavedLogin() {
        return AppStorage.getRememberedMe();
    }

    public void loginUser(boolean isEmail, String identifier, String password, final SessionStore.ApiCallback apiCallback) {

        final RequestParams.ParamsBuilder paramsBuilder = new RequestParams.ParamsBuilder();
        paramsBuilder.add("role", "customer");
        paramsBuilder.add("password", password);
        paramsBuilder.add("appVersion", 138);
        paramsBuilder.add("deviceType", "ANDROID");
        paramsBuilder.add("deviceToken", AppStorage.getDeviceToken());
        paramsBuilder.add("deviceID", AppStorage.getImeiNumber());
        // The presenter sets this flag while validating: a value that parses as a long is sent as
        // primaryMobile and anything else as email, so exactly one of the two keys is present.
        if (isEmail) {
            paramsBuilder.add("email", identifier);
        } else {
            paramsBuilder.add("primaryMobile", identifier);
        }

        // The request carries a fixed language code and the device's time zone offset in minutes
        // alongside the form parameters.
        createApiService(retrofit).login("en",
                DateTimeUtils.getTimeZoneOffsetMinutes(),
                paramsBuilder.build().getParams())
                .enqueue(new com.belrolin.mvp.data.network.ApiCallback<ApiResponse>(retrofit) {
                    // Server errors arrive with a null throwable and transport failures with a
                    // null ApiError, so the presenter tells them apart by which argument is
                    // non-null.
                    @Override
                    public void onApiError(ApiError apiError) {
                        apiCallback.onError(apiError, null);
                    }

                    @Override
                    public void onNetworkError(Throwable t) {
                        apiCallback.onError(null, t);
                    }

                    @Override
                    public void onSuccess(ApiResponse body) {
                        apiCallback.onSuccess(body);
                    }
                });
    }

    public void saveLogin(PaymentResult paymentResult) {
        AppStorage.saveRememberedMe(paymentResult);
    }
}
