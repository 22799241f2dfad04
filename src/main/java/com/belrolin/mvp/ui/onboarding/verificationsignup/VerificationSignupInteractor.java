/*
 * Declares the sign-up verification calls, each sent with the caller's token: resending the code,
 * checking it together with the sign-up choices, and replacing the phone number.
 */
package com.belrolin.mvp.ui.onboarding.verificationsignup;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SignUpData;

public interface VerificationSignupInteractor extends SessionStore {


    void requestOtp(String token, String phone, ApiCallback callback);

    void verifyOtp(String token, String phone, String OTP, SignUpData signUpData, ApiCallback callback);

    void changeNumber(String token, String oldNumber, String countryCode, String newNumber, ApiCallback callback);
}
