package com.belrolin.mvp.ui.onboarding.signup.signupstep1;

import com.belrolin.mvp.base.ErrorState;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SignUpData;

/**
 * The callbacks from view to perform actions for sign up form data
 */
public interface SignUpPresenter extends ErrorState {
    /**
     * Opens step 2 only after validation passes; otherwise one field error is shown.
     */
    void onSignUpSubmit(SignUpData signUpData);
}
