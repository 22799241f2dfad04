/*
 * Lists what the sign-in presenter may do to its screen: field errors given as string resources,
 * navigation to sign-up or phone verification, finishing with success, and filling in a remembered
 * login.
 */
package com.belrolin.mvp.ui.onboarding.signin;

import androidx.annotation.StringRes;

import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.data.model.PaymentResult;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SocialUserData;

public interface SignInView extends MvpView {

    void showPasswordError(@StringRes int errorResId);

    void navigateToSignUp(SocialUserData userData);

    void finishWithSuccess();

    void showPhoneError(@StringRes int errorResId);

    void navigateToVerification(String phoneNumber, String countryCode, String token);

    void showEmailError(@StringRes int errorResId);

    void showRememberedLogin(PaymentResult rememberedMe);

}
