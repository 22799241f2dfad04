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
        if (!InputValidator.isValidName(signUpData.getName())) {
            view.showNameError(R.string.error_valid_name);
            return false;
        }
        if (!InputValidator.isValidEmail(signUpData.getEmail())) {
            view.showEmailError(R.string.error_invalid_email);
            return false;
        }
        if (!InputValidator.isValidPhone(signUpData.getMobile())) {
            view.showPhoneError(R.string.error_valid_phone);
            return false;
        }

        if (signUpData.getStandardId().equals("")) {
            view.showPhoneError(R.string.error_valid_std);
        }

        // Password checks run only when getRegistrationType equals "normal".
        if (signUpData.getRegistrationType().equals("normal")) {
            if (!InputValidator.isValidPassword(signUpData.getPassword())) {
                view.showPasswordError(R.string.error_invalid_password, false);
                return false;
            }
            if (!InputValidator.isValidPassword(signUpData.getConfirmPassword())) {
                view.showPasswordError(R.string.error_invalid_password, true);
                return false;
            }
            // Both passwords are checked individually first, so the mismatch error appears only
            // for two valid passwords.
            if (!InputValidator.isEqualTo(signUpData.getPassword(), signUpData.getConfirmPassword())) {
                view.showConfirmPasswordError(R.string.error_password_mismatch);
                return false;
            }
        }
        return !signUpData.getStandardId().equals("");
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
