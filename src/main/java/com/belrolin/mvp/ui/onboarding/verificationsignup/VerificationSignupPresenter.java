/*
 * Declares the sign-up verification actions the screen asks of its presenter; each takes the
 * token, and verifyOtp also takes the sign-up choices sent with the code.
 */
package com.belrolin.mvp.ui.onboarding.verificationsignup;

import com.belrolin.mvp.base.ErrorState;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SignUpData;

public interface VerificationSignupPresenter extends ErrorState {

    void verifyOtp(String token, String phone, String digit1, String digit2, String digit3, String digit4, SignUpData signUpData);

    void resendOtp(String token, String phone);

    void changeNumber(String token, String oldNumber, String countryCode, String newNumber);
}
