/*
 * Submits a password change; ErrorState adds attach, detach and error-message handling.
 */
package com.belrolin.mvp.ui.changepassword;

import com.belrolin.mvp.base.ErrorState;

public interface ChangePasswordPresenter extends ErrorState {

    void submitChange(String oldPassword, String newPassword, String confirmPassword);
}
