/*
 * Data-access contract for the second sign-up step, adding image upload, signup and reverse
 * geocoding to SessionStore. Results arrive asynchronously through callbacks, and geocoding uses
 * its own GeocodeCallback typed to the maps response.
 */
package com.belrolin.mvp.ui.onboarding.signup.signupstep2;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.Image;
import com.belrolin.mvp.data.model.ReverseGeocoding.ReverseGEocoding;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SignUpData;

import java.io.File;

public interface SignUpStep2Store extends SessionStore {

    void uploadImage(File file, ApiCallback callback);

    void signUp(SignUpData signUpData, Image image, ApiCallback callback);

    void reverseGeocode(double latitude, double longitude, String key, GeocodeCallback callback);



    interface GeocodeCallback {

        void onSuccess(ReverseGEocoding response);

        void onError(ApiError error, Throwable t);
    }

}
