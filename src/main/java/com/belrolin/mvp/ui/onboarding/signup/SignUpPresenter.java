/*
 * Presenter contract the sign-up screen calls into; attachView and detachView come from
 * ErrorState.
 */
package com.belrolin.mvp.ui.onboarding.signup;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.belrolin.mvp.base.ErrorState;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.util.facebookutil.FbUserDetails;
import com.truecaller.android.sdk.TrueProfile;

public interface SignUpPresenter extends ErrorState {

    /**
     * Handles a successful social login response.
     */
    void onLoginResponse(ApiResponse response);

    /**
     * Builds prefilled sign-up data from the first non-null profile.
     */
    void signUpWithSocial(FbUserDetails userDetails,
                          GoogleSignInAccount googleSignInAccount,
                          TrueProfile trueProfile);
}
