/*
 * Drives the edit-profile screen: it validates and diffs the form, asks the interactor to save
 * changes, upload an avatar or reverse-geocode a point, and pushes each outcome to
 * EditProfileView. Saving checks the form field by field, sends only what differs from the last
 * saved profile, and skips the call when nothing does. Each network result is dropped unless
 * isViewAttached() from the inherited ErrorStateImpl holds. Failures from save and upload share
 * handleError. A successful save stores the returned user, then either reports the update or moves
 * to the OTP screen.
 */
package com.belrolin.mvp.ui.editprofile;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.Image;
import com.belrolin.mvp.data.model.ReverseGeocoding.ReverseGEocoding;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.data.network.RequestParams;
import com.belrolin.mvp.ui.editprofile.form.ProfileForm;
import com.belrolin.mvp.util.InputValidator;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfilePresenterImpl extends ErrorStateImpl implements EditProfilePresenter {

    private EditProfileView view;

    private EditProfileInteractor interactor;

    EditProfilePresenterImpl(EditProfileView view, EditProfileInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    /**
     * Checks name, email, phone and then address, stopping at the first failure, so the view shows
     * at most one field error per attempt. The address only needs to be non-blank.
     */
    private boolean validateForm(ProfileForm form) {
        if (!InputValidator.isValidName(form.getName())) {
            view.showNameError(R.string.error_valid_name);
            return false;
        }

        if (!InputValidator.isValidEmail(form.getEmail())) {
            view.showEmailError(R.string.error_invalid_email);
            return false;
        }

        if (!InputValidator.isValidPhone(form.getPhone())) {
            view.showPhoneError(R.string.error_valid_phone);
            return false;
        }

        if (InputValidator.isBlank(form.getAddress())) {
            view.showAddressError(R.string.error_invalid_addresss);
            return false;
        }
        return true;
    }
    /**
     * Builds a partial update by comparing the form with responseProfile. A field is included when
     * the stored value is null or differs. For example, if only the name changes from "Ann" to
     * "Anna" and the form has no image, the request holds just name=Anna.
     */
    private RequestParams buildRequest(ProfileForm form, LoginResponse responseProfile) {
        JSONObject address_original = new JSONObject();


        RequestParams.ParamsBuilder builder = new RequestParams.ParamsBuilder();

        String name = form.getName();
        if (responseProfile.getName() == null || !responseProfile.getName().equals(name)) {
            builder.add("name", name);
        }

        String email = form.getEmail();
        if (responseProfile.getEmail() == null || !responseProfile.getEmail().equals(email)) {
            builder.add("email", email);
        }

        String countryCode = form.getCountryCode();
        String phone = form.getPhone();
        // Country code and mobile are sent as a pair. A change to either one, or a null stored
        // value, sends both: stored "+91"/"98765" against form "+91"/"98766" sends countryCode=+91
        // and mobile=98766.
        if (responseProfile.getCountryCode() == null || !responseProfile.getCountryCode().equals(countryCode) || responseProfile.getMobile() == null || !responseProfile.getMobile().equals(phone)) {
            builder.add("countryCode", countryCode);
            builder.add("mobile", phone);
        }

        String address = form.getAddress();
        // Address, latitude and longitude travel together when the stored address line is missing
        // or differs. The coordinates are the form's doubles written as text.
        if (responseProfile.getAddress() == null || responseProfile.getAddress().getAddressLine() == null || !responseProfile.getAddress().getAddressLine().equals(address)) {
            builder.add("address", form.getAddress());
            builder.add("latitude", String.valueOf(form.getLatitude()));
            builder.add("longitude", String.valueOf(form.getLongitude()));

        }


        // The image is not compared with the stored profile. Whenever the form holds both an
        // original and a thumbnail, they are sent as a JSON object with those two keys, which also
        // keeps the request non-empty.
        if (form.getImage() != null && form.getImage().getThumbnail() != null && form.getImage().getOriginal() != null) {
            try {
                address_original.put("original", form.getImage().getOriginal());
                address_original.put("thumbnail", form.getImage().getThumbnail());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            builder.add("image", address_original);
        }


        return builder.build();
    }

    /**
     * Does nothing unless isViewAttached() holds. A 401 clears the stored session and forces logout
     * instead of showing the message.
     */
    private void handleError(ApiError error, Throwable throwable) {
        if (isViewAttached()) {
            view.hideProgress();
            if (error != null) {
                if (error.getStatusCode() == 401) { // unauthorized user
                    interactor.clearSession();
                    view.forceLogout(error.getMessage());
                    return;
                }

                view.showApiError(error);
            } else {
                // With no API error, the throwable is mapped to a string resource by the inherited
                // getErrorMessageRes.
                view.showErrorResId(getErrorMessageRes(throwable));
            }
        }
    }

    @Override
    public void requestAddress(double lat, double lng, String googleApiKey) {
        // Checked before any request, so an offline tap shows an error and never reaches the
        // geocoder. No progress indicator is used for this lookup.
        if (!view.isNetworkAvailable()) {
            view.showErrorResId(R.string.error_internet_not_connected);
            return;
        }

        interactor.reverseGeocode(lat, lng, googleApiKey, new EditProfileInteractor.ReverseGeocodeCallback() {
            // A failed lookup leaves the address field as it was and shows nothing.
            @Override
            public void onError(ApiError error, Throwable throwable) {
                // no need to handle error
            }

            @Override
            public void onSuccess(ReverseGEocoding response) {
                // Only the first result's formatted address is used, and an empty result list
                // leaves the field unchanged.
                if (isViewAttached() && !response.getResults().isEmpty()) {
                    view.setAddress(response.getResults().get(0).getFormattedAddress());
                }
            }
        });
    }

    @Override
    public void uploadImage(File imageFile) {
        // Progress is hidden on success only while the view is attached, and on failure through
        // handleError.
        view.showProgress();
        interactor.uploadAvatar(imageFile, new SessionStore.ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // The image is parsed before the isViewAttached() check, so parsing runs even when
                // the result is then discarded.
                Image image = response.getData(Image.class);
                if (isViewAttached()) {
                    view.hideProgress();
                    view.setProfileImage(image);
                }
            }

            @Override
            public void onError(ApiError error, Throwable throwable) {
                handleError(error, throwable);
            }
        });
    }

    @Override
    public void saveProfile(ProfileForm form, LoginResponse responseProfile) {
        // validateForm has already shown the field error, so returning here needs no further
        // message.
        if (!validateForm(form)) {
            return;
        }
        RequestParams request = buildRequest(form, responseProfile);
        // An empty request returns before showProgress, so no call is made and the view gets no
        // further callback.
        if (request.getParams().isEmpty()) {
            // nothing has been change
            return;
        }
        view.showProgress();

        interactor.updateProfile(request, new SessionStore.ApiCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (isViewAttached()) {
                    view.hideProgress();
                    // This local responseProfile is the server's new profile, not the argument. It
                    // is stored through saveUser only inside the attached check, so a reply that
                    // arrives after detach is not saved.
                    LoginResponse responseProfile = response.getData(LoginResponse.class);
                    interactor.saveUser(responseProfile);
                    // An unverified phone sends the user to OTP entry with the returned mobile and
                    // country code plus the current access token.
                    if (responseProfile.isPhoneVerified()) {
                        view.onProfileUpdated();
                    } else {
                        String phone = responseProfile.getMobile();
                        String code = responseProfile.getCountryCode();
                        String accessToken = interactor.getAccessToken();
                        view.showOtpScreen(phone, code, accessToken);
                    }
                }
            }

            @Override
            public void onError(ApiError error, Throwable throwable) {
                handleError(error, throwable);
            }
        });
    }
}
