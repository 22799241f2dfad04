/*
 * Navigation callbacks the sign-up presenter drives; the options screen implements them.
 */
package com.belrolin.mvp.ui.onboarding.signup;

import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SocialUserData;

public interface SignUpView extends MvpView {
    void onSignUpComplete();

    void openVerification(String phone,String phoneCode,String authToken);

    void openSignUpStep1(SocialUserData userData);

}
