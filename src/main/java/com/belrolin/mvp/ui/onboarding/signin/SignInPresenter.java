/*
 * Declares the actions the sign-in screen asks of its presenter: validating and sending a
 * credential login, finishing a login response, turning a social profile into sign-up data, and
 * storing or restoring the remember-me credentials.
 */
package com.belrolin.mvp.ui.onboarding.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.belrolin.mvp.base.ErrorState;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.util.facebookutil.FbUserDetails;
import com.truecaller.android.sdk.TrueProfile;

public interface SignInPresenter extends ErrorState {

    void signIn(String emailOrPhone, String password);

    void handleLoginResponse(ApiResponse apiResponse);

    void loginWithSocial(FbUserDetails details, GoogleSignInAccount account, TrueProfile profile);

    void rememberLogin(String emailOrPhone, String password, boolean rememberMe);

    void checkRememberedLogin();
}
