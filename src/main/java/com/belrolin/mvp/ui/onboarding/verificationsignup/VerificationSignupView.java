/*
 * Callbacks for sign-up success or failure and for an OTP verified against a country and phone.
 */
package com.belrolin.mvp.ui.onboarding.verificationsignup;

import com.belrolin.mvp.base.MvpView;

public interface VerificationSignupView extends MvpView {
  void onSignUpSuccess();
  void onSignUpError();
  void onOtpVerified(String country, String phone);
}
