/*
 * Carries the edit-profile screen's network calls: the profile update and the avatar upload go
 * through the main API Retrofit, and the reverse geocode lookup goes through a second Retrofit.
 * Each method builds its parameters, creates a service from the matching Retrofit with the
 * inherited createApiService, and enqueues it with an ApiCallback. That callback turns the three
 * outcomes into calls on the caller's callback. An API error arrives as onError(error, null) and a
 * network failure as onError(null, throwable), so exactly one of the two arguments is non-null.
 */
package com.belrolin.mvp.ui.editprofile;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.base.SessionStoreImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.ReverseGeocoding.ReverseGEocoding;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.MultipartParams;
import com.belrolin.mvp.data.network.RequestParams;

import java.io.File;

import retrofit2.Retrofit;

public class EditProfileInteractorImpl extends SessionStoreImpl implements EditProfileInteractor {

    private Retrofit retrofit;

    private Retrofit geocodeRetrofit;

    /**
     * Package-private, so only code in this package creates it. apiRetrofit serves updateProfile
     * and uploadAvatar, and geocodeRetrofit serves only reverseGeocode.
     */
    EditProfileInteractorImpl(Retrofit apiRetrofit, Retrofit geocodeRetrofit) {
        this.retrofit = apiRetrofit;
        this.geocodeRetrofit = geocodeRetrofit;
    }

    @Override
    public void updateProfile(RequestParams request, final SessionStore.ApiCallback callback) {
        // The token is read from the inherited session store when the call is made. It is sent
        // first, with the language code fixed to "en".
        final String accessToken = getAccessToken();
        createApiService(retrofit)
                .updateProfile(accessToken, "en", request.getParams())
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
                    public void onSuccess(ApiResponse apiResponse) {
                        callback.onSuccess(apiResponse);
                    }
                });
    }

    @Override
    public void reverseGeocode(double lat, double lng, String googleApiKey, final ReverseGeocodeCallback callback) {
        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();
        // Coordinates are joined in lat,lng order with a comma, e.g. lat 12.97 and lng 77.59 give
        // "12.97,77.59". The key travels as a second parameter beside them.
        builder.add("latlng", lat + "," + lng);
        builder.add("key", googleApiKey);
        RequestParams request = builder.build();
        createApiService(geocodeRetrofit)
                .geocode(request.getParams())
                .enqueue(new com.belrolin.mvp.data.network.ApiCallback<ReverseGEocoding>(geocodeRetrofit) {
                    @Override
                    public void onApiError(ApiError error) {
                        callback.onError(error, null);
                    }

                    @Override
                    public void onNetworkError(Throwable throwable) {
                        callback.onError(null, throwable);
                    }

                    @Override
                    public void onSuccess(ReverseGEocoding reverseGEocoding) {
                        callback.onSuccess(reverseGEocoding);
                    }
                });
    }

    @Override
    public void uploadAvatar(File imageFile, final SessionStore.ApiCallback callback) {
        MultipartParams.MultipartParamsBuilder builder = new MultipartParams.MultipartParamsBuilder();
        // The file becomes a single multipart part named "image", sent with the fixed "en"
        // language code.
        builder.addPart("image", imageFile);
        MultipartParams params = builder.build();
        createApiService(retrofit)
                .uploadFile("en", params.getParts())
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
                    public void onSuccess(ApiResponse apiResponse) {
                        callback.onSuccess(apiResponse);
                    }
                });
    }
}
