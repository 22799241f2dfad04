package com.belrolin.mvp.ui.onboarding.signup.signupstep1;

/**
 *  Callbacks from dialog to select the email and update it to field
 */
public interface EmailSelectionListener {
    /**
     * Called with the email picked in EmailPickerDialogFragment; never called with null.
     */
    void onEmailSelected(String email);
}
