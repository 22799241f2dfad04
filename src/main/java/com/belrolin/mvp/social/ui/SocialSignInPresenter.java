/*
 * Presenter contract with one entry point per sign-in provider. Each takes the profile that
 * provider returned and starts registration with the backend.
 */
package com.belrolin.mvp.social.ui;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.belrolin.mvp.base.ErrorState;
import com.belrolin.mvp.util.facebookutil.FbUserDetails;
import com.truecaller.android.sdk.TrueProfile;

interface SocialSignInPresenter extends ErrorState {

    void loginWithTrueProfile(TrueProfile trueProfile);

    void loginWithGoogleAccount(GoogleSignInAccount account);

    void loginWithFacebookDetails(FbUserDetails facebookAccount);
}
