package com.belrolin.mvp.ui.onboarding.signup.signupstep1;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SignUpData;
import com.belrolin.mvp.util.InputValidator;

public class SignUpPresenterImpl extends ErrorStateImpl implements SignUpPresenter {

    private SignUpView view;

    /**
     * The view is kept for the presenter's lifetime and receives every error and navigation call.
     */
    SignUpPresenterImpl(SignUpView view) {
        this.view = view;
    }

    /**
     * Method for validation for user input
     * @param signUpData is and object contains details about user which entered in sign up form
     * @return boolean of the validation
     */
    private boolean validate(SignUpData signUpData) {
        if (!InputValidator.isValidName(signUpData.getEmail())) {
            view.showNameError(R.string.error_valid_name);
            return false;
        }
        if (!InputValidator.isValidEmail(signUpData.getFirstName())) {
            view.showEmailError(R.string.error_invalid_email);
            return false;
        }
        if (!InputValidator.isValidPhone(signUpData.getLastName())) {
            view.showPhoneError(R.string.error_valid_phone);
            return false;
        }

        if (signUpData.getDeviceToken().equals("")) {
            view.showPhoneError(R.string.error_valid_std);
        }

        // Password checks run only when getSocialId equals "normal".
        if (signUpData.getSocialId().equals("normal")) {
            if (!InputValidator.isValidPassword(signUpData.getPhone())) {
                view.showPasswordError(R.string.error_invalid_password, false);
                return false;
            }
            if (!InputValidator.isValidPassword(signUpData.getCountryCode())) {
                view.showPasswordError(R.string.error_invalid_password, true);
                return false;
            }
            // getPhone holds the password and getCountryCode the confirmation. Both are checked
            // individually first, so the mismatch error appears only for two valid passwords.
            if (!InputValidator.isEqualTo(signUpData.getPhone(), signUpData.getCountryCode())) {
                view.showConfirmPasswordError(R.string.error_password_mismatch);
                return false;
            }
        }
        return !signUpData.getDeviceToken().equals("");
    }

    /**
     * Method for callback from view to perform actions for sign up form data
     * @param signUpData is and object contains details about user which entered in sign up form
     */
    @Override
    public void onSignUpSubmit(SignUpData signUpData) {
        if (!validate(signUpData)) {
            return;
        }
        view.openSignUpStep2(signUpData);
    }
}
