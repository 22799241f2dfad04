/*
 * Declares the reset call, which takes the reset token and the new password.
 */
package com.belrolin.mvp.ui.onboarding.resetpassword;

import com.belrolin.mvp.base.SessionStore;

public interface ResetPasswordInteractor extends SessionStore {

    void resetPassword(String token, String password, ApiCallback callback);
}
