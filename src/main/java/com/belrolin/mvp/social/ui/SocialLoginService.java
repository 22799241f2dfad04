/*
 * Each method takes one provider's profile and reports the backend result asynchronously through
 * SessionStore.ApiCallback, either as success or as an error carrying an API error or a throwable.
 */
package com.belrolin.mvp.social.ui;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.util.facebookutil.FbUserDetails;
import com.truecaller.android.sdk.TrueProfile;

/*
 * This service class has register methods against social logins (Google, Truecaller, Facebook)
 * */
interface SocialLoginService extends SessionStore {

    void registerWithGoogle(GoogleSignInAccount googleAccount, SessionStore.ApiCallback callback);

    void registerWithTruecaller(TrueProfile trueProfile,SessionStore.ApiCallback callback);

    void registerWithFacebook(FbUserDetails facebookAccount, SessionStore.ApiCallback callback);

}
