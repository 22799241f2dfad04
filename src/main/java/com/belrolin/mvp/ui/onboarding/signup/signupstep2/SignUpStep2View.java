/*
 * View callbacks the presenter uses to report an address error, fill in the address, finish, or
 * open phone verification.
 */
package com.belrolin.mvp.ui.onboarding.signup.signupstep2;

import com.belrolin.mvp.base.MvpView;

public interface SignUpStep2View extends MvpView {

    void showLocationError(int invalid_location);

    void setLocationText(String s);

    void finishWithSuccess();

    void navigateToVerification(String mobile, String countryCode, String token);
}
