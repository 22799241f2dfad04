/*
 * Methods the presenter uses to mark a single password field; general messages, progress and
 * logout come from MvpView.
 */
package com.belrolin.mvp.ui.changepassword;

import com.belrolin.mvp.base.MvpView;

public interface ChangePasswordView extends MvpView {

    void showFieldError(int errorId, boolean isNewPassword, boolean isConfirmPassword);

    void showCurrentPasswordError(String message);

    void showNewPasswordError(int errorId);

    void showConfirmPasswordError(int errorId);

}
