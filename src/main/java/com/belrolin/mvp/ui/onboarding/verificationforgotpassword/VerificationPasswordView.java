/*
 * Adds the step that opens the password reset screen with a token to the base MVP view.
 */
package com.belrolin.mvp.ui.onboarding.verificationforgotpassword;

import com.belrolin.mvp.base.MvpView;

public interface VerificationPasswordView extends MvpView {
    void openResetPassword(String token);
}
