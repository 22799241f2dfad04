/*
 * Drives the forgot-password code screen: checks connectivity, shows progress, calls the
 * interactor, and routes the result back to VerificationPasswordView. verifyOtp rejects any blank
 * digit before joining the four into one code; a successful check hands the reset token from
 * OTPResponse to openResetPassword, and a successful resend shows the server message in a dialog.
 * Both success callbacks and handleError first check isViewAttached, so a result arriving after
 * detachView is dropped without touching the view.
 */
package com.belrolin.mvp.ui.onboarding.verificationforgotpassword;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.OTPResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.util.InputValidator;

public class VerificationPasswordPresenterImpl extends ErrorStateImpl implements VerificationPresenter {

    private VerificationPasswordInteractor interactor;
    private VerificationPasswordView view;

    VerificationPasswordPresenterImpl(VerificationPasswordView view, VerificationPasswordInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void verifyOtp(String countryCode, String phone, String digit1, String digit2, String digit3, String digit4) {
        // Stops when validateOtp has already reported a blank digit; otherwise joins the digits in
        // order, e.g. "1", "2", "3", "4" becomes "1234".
        if (!validateOtp(digit1, digit2, digit3, digit4)) {
        } else {
            submitOtp(countryCode, phone, digit1.concat(digit2).concat(digit3).concat(digit4));
        }
    }

    @Override
    public void resendOtp(String countryCode, String phone) {
        // Without a connection the error is shown and no progress indicator is started, so none
        // needs hiding.
        if (!view.isNetworkAvailable()) {
            view.showErrorResId(R.string.error_internet_not_connected);
            return;
        }

        view.showProgress();

        interactor.requestOtp(countryCode, phone, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError error, Throwable t) {
                handleError(error, t);
            }

            @Override
            public void onSuccess(ApiResponse response) {

                if (!isViewAttached()) {
                    return;
                }

                view.hideProgress();
                view.showMessageDialog(response.getMessage(), null);
            }
        });
    }

    private void submitOtp(String countryCode, String phone, String OTP) {
        if (!view.isNetworkAvailable()) {
            view.showErrorResId(R.string.error_internet_not_connected);
            return;
        }

        view.showProgress();

        interactor.verifyOtp(countryCode, phone, OTP, new SessionStore.ApiCallback() {
                    @Override
                    public void onError(ApiError error, Throwable t) {
                        handleError(error, t);
                    }

                    @Override
                    public void onSuccess(ApiResponse response) {

                        if (!isViewAttached()) {
                            return;
                        }

                        view.hideProgress();
                        // Reads the response data as OTPResponse; its password reset token is what
                        // ResetPasswordActivity receives.
                        OTPResponse otpData = response.getData(OTPResponse.class);
                        view.openResetPassword(otpData.getPasswordResetToken());
                    }
                });
    }

    /**
     * Shows the same invalid-code error for whichever digit InputValidator.isBlank reports first
     * and returns false, so only one error appears per submit.
     */
    private boolean validateOtp(String digit1, String digit2, String digit3, String digit4) {
        if (InputValidator.isBlank(digit1)) {
            view.showErrorResId(R.string.error_pls_provide_valid_otp);
            return false;
        }

        if (InputValidator.isBlank(digit2)) {
            view.showErrorResId(R.string.error_pls_provide_valid_otp);
            return false;
        }

        if (InputValidator.isBlank(digit3)) {
            view.showErrorResId(R.string.error_pls_provide_valid_otp);
            return false;
        }

        if (InputValidator.isBlank(digit4)) {
            view.showErrorResId(R.string.error_pls_provide_valid_otp);
            return false;
        }

        return true;
    }

    /**
     * Shared by both requests. A server ApiError's own message is shown as text; otherwise the
     * throwable is mapped to a string resource by getErrorMessageRes from ErrorStateImpl.
     */
    private void handleError(ApiError error, Throwable t) {
        if (!isViewAttached()) {
            return;
        }

        view.hideProgress();

        if (error != null) {
            view.showErrorMessage(error.getMessage());
        } else {
            view.showErrorResId(getErrorMessageRes(t));
        }
    }
}
