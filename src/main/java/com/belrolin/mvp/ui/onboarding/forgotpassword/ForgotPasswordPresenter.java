package com.belrolin.mvp.ui.onboarding.forgotpassword;

import com.belrolin.mvp.base.ErrorState;

/**
 * Submit entry point; ErrorState supplies the attachView and detachView calls the activity makes.
 */
public interface ForgotPasswordPresenter extends ErrorState {

    void submit(String countryCode, String phone);
}
