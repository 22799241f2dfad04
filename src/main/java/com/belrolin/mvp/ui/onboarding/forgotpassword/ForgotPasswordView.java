/*
 * Screen actions the presenter calls: open verification, or mark the phone field.
 */
package com.belrolin.mvp.ui.onboarding.forgotpassword;

import com.belrolin.mvp.base.MvpView;

public interface ForgotPasswordView extends MvpView {

    void openVerification(String countryCode, String phone);

    void showPhoneError(int resId);
}
