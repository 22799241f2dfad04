package com.belrolin.mvp.ui.editprofile;

import androidx.annotation.NonNull;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ReverseGeocoding.ReverseGEocoding;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;

import java.io.File;

/**
 * Network work for profile editing. Session handling comes from SessionStore.
 */
public interface EditProfileInteractor extends SessionStore {
    /**
     * Request image upload on network
     *
     * @param image    Image file to be uploaded
     * @param listener Callback when task complete
     */
    void uploadAvatar(@NonNull File image, @NonNull ApiCallback listener);

    /**
     * Request profile update on network
     *
     * @param params   Name/value pairs to be submitted
     * @param listener Callback when task complete
     */
    void updateProfile(@NonNull RequestParams params, @NonNull ApiCallback listener);

    /**
     * Request lat/lng translation to human readable address
     *
     * @param lat          Latitude of location
     * @param lng          Longitude of location
     * @param googleApiKey key for Google API
     * @param listener     Callback when task complete
     */
    void reverseGeocode(double lat, double lng, @NonNull String googleApiKey, @NonNull ReverseGeocodeCallback listener);

    /**
     * Separate callback because reverse geocoding yields a ReverseGEocoding rather than an
     * ApiResponse. Its error carries an ApiError or a throwable.
     */
    interface ReverseGeocodeCallback {
        void onSuccess(ReverseGEocoding reverseGEocoding);

        void onError(ApiError error, Throwable throwable);
    }
}
