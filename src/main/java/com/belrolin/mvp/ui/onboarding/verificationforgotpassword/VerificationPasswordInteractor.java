/*
 * Declares the two calls the forgot-password code screen needs, sending a code to a phone and
 * checking it, each reporting through SessionStore's ApiCallback.
 */
package com.belrolin.mvp.ui.onboarding.verificationforgotpassword;

import com.belrolin.mvp.base.SessionStore;

public interface VerificationPasswordInteractor extends SessionStore {

    void requestOtp(String countryCode, String phone, ApiCallback callback);

    void verifyOtp(String countryCode, String phone, String OTP, ApiCallback callback);
}
