/*
 * Turns social sign-in results into navigation for the sign-up screen. A login response is
 * unpacked, its user and access token are stored through the interactor's inherited SessionStore
 * methods, and the view is then told either to finish or to open phone verification. A fresh
 * social profile is converted into SocialUserData and handed to the view to prefill step one. view
 * and interactor are fixed at construction and used by both paths.
 */
package com.belrolin.mvp.ui.onboarding.signup;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.mukesh.countrypicker.Country;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SocialUserData;
import com.belrolin.mvp.util.facebookutil.FbUserDetails;
import com.truecaller.android.sdk.TrueProfile;

public class SignUpPresenterImpl extends ErrorStateImpl implements SignUpPresenter {

    private SignUpView view;
    private SignUpInteractor interactor;

    SignUpPresenterImpl(SignUpView view, SignUpInteractor interactor) {
        this.view       = view;
        this.interactor = interactor;
    }

    /**
     * Picks the first non-null source in Facebook, Google, Truecaller order, so when the first two
     * are null trueProfile must be non-null. Only the Truecaller branch fills localNumber and
     * countryCode, and it sets no socialId.
     */
    private SocialUserData buildSocialUserData(FbUserDetails userDetails,
                                               GoogleSignInAccount loginDetail,
                                               TrueProfile trueProfile) {
        SocialUserData data = new SocialUserData();
        if(userDetails!=null) {
            data.setName(userDetails.getFirstName() + " " + userDetails.getLastName());
            data.setEmail(userDetails.getEmail());
            data.setPhoneNumber(userDetails.getPhoneNumber());
            data.setSocialId(userDetails.getId());
            data.setAvatarUrl(userDetails.getPictureUrl());
            data.setLoginType("Facebook");
        }else if(loginDetail!=null){
            data.setName(loginDetail.getDisplayName());
            data.setEmail(loginDetail.getEmail());
            data.setPhoneNumber(loginDetail.getId());
            data.setSocialId(loginDetail.getId());
            data.setAvatarUrl(loginDetail.getPhotoUrl().toString());
            data.setLoginType("Google");
        }else{
            data.setName(trueProfile.firstName+" "+trueProfile.lastName);
            data.setEmail(trueProfile.email);
            data.setAvatarUrl(trueProfile.avatarUrl);
            data.setPhoneNumber(trueProfile.phoneNumber);
            data.setLoginType("Truecaller");
            // Local number is the full number without the country's dial code
            Country country = Country.getCountryByISO(trueProfile.countryCode);
            // If country.getDialCode() returns "+91", "+919876543210" becomes "9876543210". replace drops
            // every match, not only a leading one.
            data.setLocalNumber(trueProfile.phoneNumber.replace(country.getDialCode(), ""));
            // Stores the dial code, such as "+91", not the ISO code that was used for the lookup.
            data.setCountryCode(country.getDialCode());
        }
        return data;
    }

    @Override
    public void onLoginResponse(ApiResponse response) {
        // A response is only acted on while isViewAttached() is true, otherwise it is ignored.
        if (isViewAttached()) {
            view.hideProgress();
            // The user and token are saved before the branch, so both the verified and the
            // unverified path leave them stored.
            LoginResponse loginResponse = response.getData(LoginResponse.class);

            interactor.saveUser(loginResponse);
            interactor.setAccessToken(loginResponse.getAccessToken());
            if(loginResponse.isVerified()){
                view.onSignUpComplete();
            }else{
                String phone = loginResponse.getPhoneNumber();
                String phoneCode = loginResponse.getCountryCode();
                // The "bearer " prefix is added only here: token "abc" is passed as "bearer abc",
                // while the token saved above stays unprefixed.
                String authToken = "bearer "+loginResponse.getAccessToken();
                view.openVerification(phone,phoneCode,authToken);
            }
        }
    }

    @Override
    public void signUpWithSocial(FbUserDetails userDetails,
                                 GoogleSignInAccount loginDetail,
                                 TrueProfile trueProfile) {
        // Nothing is saved here; the data only prefills step one.
        SocialUserData data = buildSocialUserData(userDetails,loginDetail,trueProfile);
        view.openSignUpStep1(data);
    }
}
