/*
 * Declares what the forgot-password code screen asks of its presenter: checking a four-digit code
 * and resending it.
 */
package com.belrolin.mvp.ui.onboarding.verificationforgotpassword;

import com.belrolin.mvp.base.ErrorState;

public interface VerificationPresenter extends ErrorState {

    void verifyOtp(String countryCode, String phone, String digit1, String digit2, String digit3, String digit4);

    void resendOtp(String countryCode, String phone);
}
