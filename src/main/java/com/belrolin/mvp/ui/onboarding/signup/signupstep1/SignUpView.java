package com.belrolin.mvp.ui.onboarding.signup.signupstep1;

import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SignUpData;

/**
 * Interface for performing actions on sign up screen
 */
public interface SignUpView extends MvpView {

    /**
     * Method for display the error corresponding to name field
     * @param stringId resource id string which represents the message to be displayed
     */
    void showNameError(int stringId);

    /**
     * Method for display the error corresponding to confirm password field
     * @param stringId resource id string which represents the message to be displayed
     */
    void showConfirmPasswordError(int stringId);

    /**
     * Method for display the error corresponding to email field
     * @param stringId resource id string which represents the message to be displayed
     */
    void showEmailError(int stringId);

    /**
     * Method for display the error corresponding to password field
     *
     * Method differentiates the password and confirm password to display the errors
     *
     * @param stringId  resource id string which represents the message to be displayed
     * @param isConfirm boolean represents the field type password or confirm password
     */
    void showPasswordError(int stringId, boolean isConfirm);

    /**
     * Method for open Second Sign Up Screen
     * @param signUpData is and object contains details about user which entered in sign up form
     */
    void openSignUpStep2(SignUpData signUpData);

    /**
     * Method for display the error corresponding to phone field
     * @param stringId resource id string which represents the message to be displayed
     */
    void showPhoneError(int stringId);
}
