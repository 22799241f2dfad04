/*
 * Submit entry for reset; ErrorState supplies attachView and detachView.
 */
package com.belrolin.mvp.ui.onboarding.resetpassword;

import com.belrolin.mvp.base.ErrorState;

public interface ResetPasswordPresenter extends ErrorState {

    void submit(String token, String newPassword, String confirmPassword);
}
