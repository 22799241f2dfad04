/*
 * Validates and submits the sign-up, uploading the profile picture first when there is one, and
 * reverse-geocodes coordinates into an address for the view. submitSignUp checks the address, the
 * terms and connectivity, shows progress, then chains uploadImageThenSignUp into signUp through
 * store callbacks. Progress stays shown across the upload and is hidden when the signup succeeds
 * or any step fails. Callbacks check isViewAttached before touching the view, so responses
 * arriving after the activity is destroyed are dropped.
 */
package com.belrolin.mvp.ui.onboarding.signup.signupstep2;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.Image;
import com.belrolin.mvp.data.model.ReverseGeocoding.Result;
import com.belrolin.mvp.data.model.ReverseGeocoding.ReverseGEocoding;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SignUpData;
import com.belrolin.mvp.util.InputValidator;

import java.io.File;

public class SignUpStep2PresenterImpl extends ErrorStateImpl implements SignUpStep2Presenter {

    private SignUpStep2View view;
    private SignUpStep2Store store;

    SignUpStep2PresenterImpl(SignUpStep2View view, SignUpStep2Store store) {
        this.view = view;
        this.store = store;
    }

    @Override
    public void submitSignUp(SignUpData data, boolean isTermsChecked) {
        // Validation runs before the network check, so input errors are reported even while
        // offline.
        if (!validateInputs(data, isTermsChecked)) return;
        if (!view.isNetworkAvailable()) {
            view.showErrorResId(R.string.error_internet_not_connected);
            return;
        }

        view.showProgress();
        // With a profile picture the upload must finish first, because signUp sends the Image it
        // returns. Without one, signUp gets null and the store may fall back to a social picture.
        if (data.getProfileImage() != null) {
            uploadImageThenSignUp(data.getProfileImage(), data);
        } else {
            signUp(data, null);
        }
    }

    /**
     * Stops at the first failure: a blank address is reported on the field itself, and unchecked
     * terms as a general error.
     */
    private boolean validateInputs(SignUpData data, boolean isTermsChecked) {
        if (InputValidator.isBlank(data.getAddress())) {
            view.showLocationError(R.string.error_invalid_addresss);
            return false;
        }
        if (!isTermsChecked) {
            view.showErrorResId(R.string.error_terms_conditions);
            return false;
        }
        return true;
    }



    public void uploadImageThenSignUp(File image, SignUpData data) {
        store.uploadImage(image, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError error, Throwable t) {
                handleError(error, t);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                // Converts the upload response into an Image; the signup goes ahead only while the
                // view is still attached.
                Image img = response.getData(Image.class);
                if (isViewAttached()) {
                    signUp(data, img);
                }
            }
        });
    }

    private void signUp(SignUpData data, Image profileImage) {
        store.signUp(data, profileImage, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError error, Throwable t) {
                handleError(error, t);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (isViewAttached()) {
                    view.hideProgress();
                    LoginResponse loginResponse = response.getData(LoginResponse.class);
                    // The user and token are saved before branching, so they are already stored
                    // when either finishWithSuccess or verification follows.
                    store.saveUser(loginResponse);
                    store.setAccessToken(loginResponse.getToken());
                    if (loginResponse.isPhoneVerified()) {
                        view.finishWithSuccess();
                    } else {
                        String mobile = loginResponse.getMobile();
                        String countryCode = loginResponse.getCountryCode();
                        // The token handed to verification gets a "bearer " prefix, so "abc"
                        // becomes "bearer abc".
                        String token = "bearer " + loginResponse.getToken();
                        view.navigateToVerification(mobile, countryCode, token);
                    }
                }
            }
        });
    }

    /**
     * A server ApiError carries its own message. Otherwise the throwable is mapped to a string
     * resource by the inherited getErrorMessageRes.
     */
    private void handleError(ApiError error, Throwable t) {
        if (isViewAttached()) {
            view.hideProgress();
            if (error != null) {
                view.showErrorMessage(error.getMessage());
            } else {
                view.showErrorResId(getErrorMessageRes(t));
            }
        }
    }

    @Override
    public void fetchAddress(double latitude, double longitude, String apiKey) {
        if (!view.isNetworkAvailable()) {
            view.showErrorResId(R.string.error_internet_not_connected);
            return;
        }
       // Only the first result's formatted address is used. An empty result list leaves the field
       // unchanged, and errors produce no message.
       store.reverseGeocode(latitude, longitude, apiKey, new SignUpStep2Store.GeocodeCallback() {
           @Override
           public void onSuccess(ReverseGEocoding response) {
               if (isViewAttached() && !response.getResults().isEmpty()) {
                   view.setLocationText(((Result) response.getResults().get(0)).getFormattedAddress());
               }
           }

           @Override
           public void onError(ApiError error, Throwable t) {

           }
       });
    }
}
