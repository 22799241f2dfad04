/*
 * Screen callbacks the edit-profile presenter drives: image and address display, post-save
 * navigation, and per-field errors given as string resource ids.
 */
package com.belrolin.mvp.ui.editprofile;

import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.data.model.Image;

public interface EditProfileView extends MvpView {

    void setProfileImage(Image image);

    void setAddress(String address);

    void onProfileUpdated();

    void showOtpScreen(String phone, String code, String accessToken);

    void showNameError(int resId);

    void showEmailError(int resId);

    void showPhoneError(int resId);

    void showAddressError(int resId);
}
