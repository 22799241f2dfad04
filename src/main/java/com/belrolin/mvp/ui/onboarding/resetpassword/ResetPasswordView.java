/*
 * Calls the presenter makes: password field errors, the mismatch error, and completion of the
 * reset.
 */
package com.belrolin.mvp.ui.onboarding.resetpassword;

import com.belrolin.mvp.base.MvpView;

public interface ResetPasswordView extends MvpView {

    void showPasswordError(int messageResId, boolean isConfirm);

    void showConfirmError(int messageResId);

    void onPasswordReset();
}
