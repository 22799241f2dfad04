/*
 * Presenter contract for the second sign-up step: it submits the completed sign-up data and turns
 * coordinates into an address.
 */
package com.belrolin.mvp.ui.onboarding.signup.signupstep2;

import com.belrolin.mvp.base.ErrorState;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SignUpData;

public interface SignUpStep2Presenter extends ErrorState {

    void submitSignUp(SignUpData data, boolean termsCheckBox);

    void fetchAddress(double latitude, double longitude, String s);

}
