/*
 * Declares the reset request; ApiCallback is the nested type inherited from SessionStore.
 */
package com.belrolin.mvp.ui.onboarding.forgotpassword;

import com.belrolin.mvp.base.SessionStore;

public interface ForgotPasswordInteractor extends SessionStore {

    void requestReset(String countryCode, String phone, ApiCallback callback);
}
