/*
 * Checks a new password and its confirmation, then resets the password on the server. Validation
 * stops at the first failure and marks the field at fault. The network check comes next, and only
 * then is progress shown and the request made. On success, the server's message is shown in a
 * dialog, and the screen finishes only when the user acts on it.
 */
package com.belrolin.mvp.ui.onboarding.resetpassword;

import com.belrolin.mvp.R;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.util.InputValidator;

public class ResetPasswordPresenterImpl extends ErrorStateImpl implements ResetPasswordPresenter {

    private ResetPasswordView view;
    private ResetPasswordInteractor interactor;

    ResetPasswordPresenterImpl(ResetPasswordView view, ResetPasswordInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    /**
     * Order matters: the format of the new password is checked first, then the format of the
     * confirmation, and equality only when both pass. For example, two valid but different
     * passwords reach the mismatch branch and set the error on the confirm field.
     */
    private boolean validatePasswords(String newPassword, String confirmPassword) {
        if (!InputValidator.isValidPassword(newPassword)) {
            view.showPasswordError(R.string.error_invalid_password, false);
            return false;
        } else if (!InputValidator.isValidPassword(confirmPassword)) {
            view.showPasswordError(R.string.error_invalid_password, true);
            return false;
        } else if (!InputValidator.isEqualTo(newPassword, confirmPassword)) {
            view.showConfirmError(R.string.error_password_mismatch);
            return false;
        }
        return true;
    }

    @Override
    public void submit(String token, String newPassword, String confirmPassword) {
        if (!validatePasswords(newPassword, confirmPassword)) {
            return;
        }
        if (!view.isNetworkAvailable()) {
            view.showErrorResId(R.string.error_internet_not_connected);
            return;
        }
        view.showProgress();
        // Replies are ignored unless isViewAttached() is true. Server errors show the server's
        // message; other failures show a resource chosen from the throwable.
        interactor.resetPassword(token, newPassword, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError apiError, Throwable throwable) {
                if (isViewAttached()) {
                    view.hideProgress();
                    if (apiError != null) {
                        view.showErrorMessage(apiError.getMessage());
                    } else {
                        // No server error object means a network failure, so the message resource
                        // is chosen from the throwable.
                        view.showErrorResId(getErrorMessageRes(throwable));
                    }
                }
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (isViewAttached()) {
                    view.hideProgress();
                    // The dialog shows the server's success message, and onAction runs
                    // onPasswordReset only when the user responds.
                    view.showMessageDialog(apiResponse.getMessage(), new MvpView.MessageCallback() {
                        @Override
                        public void onAction() {
                            view.onPasswordReset();
                        }
                    });
                }
            }
        });
    }
}
