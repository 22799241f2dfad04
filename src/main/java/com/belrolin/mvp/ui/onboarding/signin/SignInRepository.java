/*
 * Extends the session store with the sign-in call and with reading and writing the
 * remembered-login record.
 */
package com.belrolin.mvp.ui.onboarding.signin;

import com.belrolin.mvp.data.model.PaymentResult;
import com.belrolin.mvp.base.SessionStore;

public interface SignInRepository extends SessionStore {

    PaymentResult getSavedLogin();

    void loginUser(boolean isEmail, String identifier, String password, SessionStore.ApiCallback apiCallback);

    void saveLogin(PaymentResult paymentResult);
}
