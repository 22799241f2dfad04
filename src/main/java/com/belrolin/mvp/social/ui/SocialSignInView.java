/*
 * Callbacks the presenter uses to report outcomes. onSocialLoginSuccess carries the backend
 * response. onSocialProfileReady carries a type string plus the one provider profile that applies,
 * with the others null.
 */
package com.belrolin.mvp.social.ui;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.util.facebookutil.FbUserDetails;
import com.truecaller.android.sdk.TrueProfile;

interface SocialSignInView extends MvpView {

    void onSocialLoginSuccess(ApiResponse loginResponse);

    void onSocialProfileReady(String socialType,
                              FbUserDetails fbProfileDetail,
                              GoogleSignInAccount googleSignInAccount,
                              TrueProfile trueCallerProfile);
}
