/*
 * Validates the three password inputs, checks connectivity, then calls the API and passes the
 * result to the view. Validation stops at the first failure, so each submission marks at most one
 * field. Every API callback first checks isViewAttached(), which relies on the activity pairing
 * attachView and detachView. On success the server's message appears in a dialog, and confirming
 * it clears the stored session and forces a logout.
 */
package com.belrolin.mvp.ui.changepassword;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.util.InputValidator;

import java.net.HttpURLConnection;

public class ChangePasswordPresenterImpl extends ErrorStateImpl implements ChangePasswordPresenter {

    private ChangePasswordView view;
    private ChangePasswordApi api;

    ChangePasswordPresenterImpl(ChangePasswordView view, ChangePasswordApi api) {
        this.view = view;
        this.api = api;
    }

    @Override
    public void submitChange(String oldPassword, String newPassword, String confirmPassword) {
        // Validation runs before the connectivity check, so bad input shows its field error even
        // while offline.
        if (!validateInputs(oldPassword, newPassword, confirmPassword)) {
            return;
        }
        if (!view.isNetworkAvailable()) {
            view.showErrorResId(R.string.error_internet_not_connected);
            return;
        }
        // Every callback path that finds the view attached calls hideProgress first, matching this
        // call.
        view.showProgress();
        api.changePassword(oldPassword, newPassword, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError apiError, Throwable throwable) {
                // Results that arrive once isViewAttached() is false are dropped without updating
                // the view.
                if (isViewAttached()) {
                    view.hideProgress();
                    if (apiError != null) {
                        // A 401 is treated as a wrong current password and shown on that field
                        // with the server's message; any other server error goes to showApiError.
                        if (apiError.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                            view.showCurrentPasswordError(apiError.getMessage());
                        } else {
                            view.showApiError(apiError);
                        }
                    } else {
                        // A network failure has no ApiError, so the throwable is mapped to a
                        // string resource by the inherited getErrorMessageRes.
                        view.showErrorResId(getErrorMessageRes(throwable));
                    }
                }
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (isViewAttached()) {
                    view.hideProgress();
                    view.showMessageDialog(apiResponse.getMessage(), new MvpView.MessageCallback() {
                        @Override
                        public void onAction() {
                            // The session is cleared only when the user confirms the dialog, and
                            // before forceLogout runs.
                            api.clearSession();
                            view.forceLogout("");
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks run in a fixed order. If the new password equals the old one and the confirmation
     * also differs, only the same-password error on the new field appears, because equality with
     * the old password is tested before the mismatch.
     */
    private boolean validateInputs(String oldPassword, String newPassword, String confirmPassword) {
        if (!InputValidator.isValidPassword(oldPassword)) {
            view.showFieldError(R.string.error_invalid_password, false, false);
            return false;
        }
        if (!InputValidator.isValidPassword(newPassword)) {
            view.showFieldError(R.string.error_invalid_password, true, false);
            return false;
        }
        if (!InputValidator.isValidPassword(confirmPassword)) {
            view.showFieldError(R.string.error_invalid_password, false, true);
            return false;
        }
        if (InputValidator.isEqualTo(oldPassword, newPassword)) {
            view.showNewPasswordError(R.string.error_same_old_new_password);
            return false;
        }
        if (!InputValidator.isEqualTo(newPassword, confirmPassword)) {
            view.showConfirmPasswordError(R.string.error_password_mismatch);
            return false;
        }
        return true;
    }
}
