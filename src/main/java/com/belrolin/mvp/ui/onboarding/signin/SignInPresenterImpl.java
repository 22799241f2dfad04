/*
 * Holds the sign-in logic between SignInView and SignInRepository. signIn validates the identifier
 * and password, checks connectivity, then calls the repository and, on success, stores the user
 * and token before either finishing or sending the user to phone verification; handleLoginResponse
 * applies the same success handling to responses from the social flow. Remember-me credentials are
 * stored as a PaymentResult and restored only when its success flag is set. The isEmailLogin field
 * is written by validateInput and read by signIn right after, so validation has to run before each
 * login call.
 */
package com.belrolin.mvp.ui.onboarding.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.PaymentResult;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.ui.onboarding.signup.datamodel.SocialUserData;
import com.belrolin.mvp.util.AppLogger;
import com.belrolin.mvp.util.InputValidator;
import com.belrolin.mvp.util.facebookutil.FbUserDetails;
import com.truecaller.android.sdk.TrueProfile;

public class SignInPresenterImpl extends ErrorStateImpl
        implements SignInPresenter {

    private boolean isEmailLogin = false;
    private SignInView view;
    private SignInRepository repository;

    /**
     * Takes the concrete Retrofit repository but keeps it only through the SignInRepository
     * interface.
     */
    public SignInPresenterImpl(SignInView view, RetrofitSignInRepository repository) {
        this.view = view;
        this.repository = repository;
    }


    private boolean validateInput(String emailOrPhone, String password) {
        // A numeric input is treated as a phone number, anything else as an email address.
        if (emailOrPhone.isEmpty()) {
            // An empty identifier is reported before any parsing, and the password is then not
            // checked at all.
            view.showEmailError(R.string.error_email_phone);
            return false;
        }

        try {
            Long phoneNumber = Long.parseLong(emailOrPhone);
            isEmailLogin = false;
            AppLogger.logInfo("", phoneNumber + " is a number");
            if (!InputValidator.isValidPhone(emailOrPhone)) {
                view.showPhoneError(R.string.error_valid_phone);
                return false;
            }
        } catch (NumberFormatException e) {
            AppLogger.logInfo("", "not a number");
            if (!InputValidator.isValidEmail(emailOrPhone)) {
                view.showEmailError(R.string.error_invalid_email);
                return false;
            }
            isEmailLogin = true;
        }

        // The password is checked only after the identifier passes, so at most one field error is
        // shown per attempt.
        if (!InputValidator.isValidPassword(password)) {
            view.showPasswordError(R.string.error_invalid_password);
            return false;
        }

        return true;
    }

    /**
     * Exactly one source is used, in the order Facebook, Google, Truecaller; the Truecaller branch
     * runs whenever the first two are null.
     */
    private SocialUserData buildSocialUserData(FbUserDetails details, GoogleSignInAccount account, TrueProfile profile) {
        SocialUserData socialUserData = new SocialUserData();
        if (details != null) {
            socialUserData.setName(details.getFirstName() + " " + details.getLastName());
            socialUserData.setEmail(details.getEmail());
            socialUserData.setPhoneNumber(details.getPhoneNumber());
            socialUserData.setSocialId(details.getId());
            socialUserData.setAvatarUrl(details.getPictureUrl());
            socialUserData.setLoginType("Facebook");
        } else if (account != null) {
            socialUserData.setName(account.getDisplayName());
            socialUserData.setEmail(account.getEmail());
            socialUserData.setPhoneNumber(account.getId());
            socialUserData.setSocialId(account.getId());
            socialUserData.setAvatarUrl(account.getPhotoUrl().toString());
            socialUserData.setLoginType("Google");
        } else {
            socialUserData.setName(profile.firstName + " " + profile.lastName);
            socialUserData.setEmail(profile.email);
            socialUserData.setAvatarUrl(profile.avatarUrl);
            socialUserData.setPhoneNumber(profile.phoneNumber);
            socialUserData.setLoginType("Truecaller");
            // The dial code for the profile's ISO country code is stripped to get the local part,
            // e.g. "+919876543210" with dial code "+91" gives "9876543210"; replace removes every
            // occurrence, not only a leading one.
            com.mukesh.countrypicker.Country countryDialCodeModel = com.mukesh.countrypicker.Country.getCountryByISO(profile.countryCode);
            socialUserData.setLocalNumber(profile.phoneNumber.replace(countryDialCodeModel.getDialCode(), ""));
            socialUserData.setCountryCode(countryDialCodeModel.getDialCode());
        }

        return socialUserData;
    }

    @Override
    public void signIn(String emailOrPhone, String password) {

        if (!validateInput(emailOrPhone, password)) {
            return;
        }

        // Connectivity is checked after validation, so input errors are shown even when offline.
        if (!view.isNetworkAvailable()) {
            view.showErrorResId(R.string.error_internet_not_connected);
            return;
        }

        view.showProgress();
        repository.loginUser(isEmailLogin, emailOrPhone, password, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError apiError, Throwable t1) {

                // The callback can arrive after onDestroy has detached the view; the result is
                // then dropped, and on success that includes not saving the user or token.
                if (isViewAttached()) {
                    view.hideProgress();
                    if (apiError != null) {
                        view.showErrorMessage(apiError.getMessage());
                    } else {
                        // With no ApiError the failure came from the transport, and the inherited
                        // getErrorMessageRes maps the throwable to a string resource.
                        view.showErrorResId(getErrorMessageRes(t1));
                    }
                }
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (isViewAttached()) {
                    view.hideProgress();

                    LoginResponse loginResponse =
                            apiResponse.getData(LoginResponse.class);

                    // User and token are stored whatever the verification state, so an unverified
                    // account still leaves a saved session before verification.
                    repository.saveUser(loginResponse);
                    repository.setAccessToken(loginResponse.getToken());
                    if (loginResponse.isPhoneVerified()) {
                        view.finishWithSuccess();
                    } else {
                        String phone = loginResponse.getMobile();
                        String countryCode = loginResponse.getCountryCode();
                        // For a token "abc" the verification screen receives "bearer abc".
                        String bearerToken =
                                "bearer " + loginResponse.getToken();
                        view.navigateToVerification(phone, countryCode, bearerToken);
                    }
                }
            }
        });
    }

    @Override
    public void handleLoginResponse(ApiResponse apiResponse) {
        // Same handling as the success callback in signIn, used for responses the social login
        // flow hands to the activity.
        if (isViewAttached()) {
            view.hideProgress();
            LoginResponse loginResponse =
                    apiResponse.getData(LoginResponse.class);

            repository.saveUser(loginResponse);
            repository.setAccessToken(loginResponse.getToken());
            if (loginResponse.isPhoneVerified()) {
                view.finishWithSuccess();
            } else {
                String phone = loginResponse.getMobile();
                String countryCode = loginResponse.getCountryCode();
                String bearerToken =
                        "bearer " + loginResponse.getToken();
                view.navigateToVerification(phone, countryCode, bearerToken);
            }
        }
    }

    @Override
    public void loginWithSocial(FbUserDetails fbUserDetails, GoogleSignInAccount googleSignInAccount, TrueProfile trueProfile) {
        view.navigateToSignUp(buildSocialUserData(fbUserDetails, googleSignInAccount, trueProfile));
    }

    @Override
    public void rememberLogin(String emailOrPhone, String password, boolean rememberMe) {
        // When rememberMe is false the new record has no identifier or password and a false
        // success flag, so saving it replaces earlier credentials and checkRememberedLogin will
        // skip it.
        PaymentResult rememberedMe = new PaymentResult();
        if (rememberMe) {
            rememberedMe.setPaymentId(emailOrPhone);
            rememberedMe.setPaymentToken(password);
        }
        rememberedMe.setSuccess(rememberMe);
        repository.saveLogin(rememberedMe);
    }

    @Override
    public void checkRememberedLogin() {
        // Any failure while reading the stored record is only logged, leaving the fields empty; a
        // null record or one with success false shows nothing.
        try {
            PaymentResult rememberedMe = repository.getSavedLogin();
            if (rememberedMe != null && rememberedMe.isSuccess()) {
                view.showRememberedLogin(rememberedMe);
            }
        } catch (Exception e) {
            AppLogger.logDebug("Remember Me Exception", e.toString());
        }
    }
}
