/*
 * Contract for the edit-profile presenter: fill an address from coordinates, save changed profile
 * fields and upload an avatar, with ErrorState handling.
 */
package com.belrolin.mvp.ui.editprofile;

import com.belrolin.mvp.base.ErrorState;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.ui.editprofile.form.ProfileForm;

import java.io.File;

public interface EditProfilePresenter extends ErrorState {

    void requestAddress(double lat, double lng, String googleApiKey);

    void saveProfile(ProfileForm profile, LoginResponse responseProfile);

    void uploadImage(File imageFile);
}
