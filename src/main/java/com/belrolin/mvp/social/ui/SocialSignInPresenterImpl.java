/*
 * Sends a provider profile to SocialLoginService and maps the reply onto SocialSignInView. Success
 * hides progress and calls onSocialLoginSuccess. An API error with status 455 calls
 * onSocialProfileReady with the error message as socialType and only the matching provider's
 * profile filled in. Any other API error shows its message in a dialog. A transport failure shows
 * a dialog with a string resource from getErrorMessageRes.
 */
package com.belrolin.mvp.social.ui;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.util.facebookutil.FbUserDetails;
import com.truecaller.android.sdk.TrueProfile;

/**
 * All three login methods share one flow. Nothing happens unless isViewAttached() holds. The
 * service is then called, and isViewAttached() is checked again before the view is touched.
 */
class SocialSignInPresenterImpl extends ErrorStateImpl implements SocialSignInPresenter {

    private SocialSignInView view;
    /**
     * Declared as the interface, though the constructor accepts only SocialLoginServiceImpl.
     */
    private  SocialLoginService service;

    SocialSignInPresenterImpl(SocialSignInView view,SocialLoginServiceImpl service){
        this.view=view;
        this.service=service;
    }

    @Override
    public void loginWithTrueProfile(final TrueProfile trueProfile) {
        if (isViewAttached()) {
            // Progress is shown before the call. Each callback branch that finds the view attached
            // hides it.
            view.showProgress();
            service.registerWithTruecaller(trueProfile, new SessionStore.ApiCallback() {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    if (isViewAttached()) {
                        view.hideProgress();
                        view.onSocialLoginSuccess(apiResponse);
                    }
                }

                @Override
                public void onError(ApiError error, Throwable e) {
                    if (isViewAttached()) {
                        view.hideProgress();
                        // A null ApiError means the service saw a transport failure, and e holds
                        // the cause.
                        if (error != null) {
                            if (error.getStatusCode() == 455) {
                                // The Truecaller profile fills the fourth slot, so for 455 the
                                // view gets (message, null, null, trueProfile).
                                view.onSocialProfileReady(error.getMessage(), null, null, trueProfile);

                            } else {
                                // The empty ErrorCallback means closing the dialog triggers
                                // nothing further.
                                view.showErrorDialog(error.getMessage(), new MvpView.ErrorCallback() {
                                    @Override
                                    public void onComplete() {

                                    }
                                });
                            }

                        } else {
                            // getErrorMessageRes turns the throwable into a string resource ID,
                            // which is why showErrorDialogRes is used here rather than
                            // showErrorDialog.
                            view.showErrorDialogRes(getErrorMessageRes(e), new MvpView.ErrorCallback() {
                                @Override
                                public void onComplete() {

                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public void loginWithFacebookDetails(final FbUserDetails facebookAccount) {
        if (isViewAttached()) {
            view.showProgress();
            service.registerWithFacebook(facebookAccount, new SessionStore.ApiCallback() {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    if (isViewAttached()) {
                        view.hideProgress();
                        view.onSocialLoginSuccess(apiResponse);
                    }
                }

                @Override
                public void onError(ApiError error, Throwable e) {
                    if (isViewAttached()) {
                        view.hideProgress();

                        if (error != null) {
                            if (error.getStatusCode() == 455) {
                                // Facebook details fill the second slot: (message,
                                // facebookAccount, null, null).
                                view.onSocialProfileReady(error.getMessage(), facebookAccount, null, null);

                            } else {
                                view.showErrorDialog(error.getMessage(), new MvpView.ErrorCallback() {
                                    @Override
                                    public void onComplete() {

                                    }
                                });
                            }

                        } else {
                            view.showErrorDialogRes(getErrorMessageRes(e), new MvpView.ErrorCallback() {
                                @Override
                                public void onComplete() {

                                }
                            });
                        }
                    }
                }
            });
        }
    }

    @Override
    public void loginWithGoogleAccount(final GoogleSignInAccount account) {
        if (isViewAttached()) {
            view.showProgress();
            service.registerWithGoogle(account, new SessionStore.ApiCallback() {
                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    if (isViewAttached()) {
                        view.hideProgress();
                        view.onSocialLoginSuccess(apiResponse);
                    }
                }

                @Override
                public void onError(ApiError error, Throwable e) {
                    if (isViewAttached()) {
                        view.hideProgress();

                        if (error != null) {
                            if (error.getStatusCode() == 455) {
                                // The Google account fills the third slot: (message, null,
                                // account, null).
                                view.onSocialProfileReady(error.getMessage(), null, account, null);

                            } else {
                                view.showErrorDialog(error.getMessage(), new MvpView.ErrorCallback() {
                                    @Override
                                    public void onComplete() {

                                    }
                                });
                            }

                        } else {
                            view.showErrorDialogRes(getErrorMessageRes(e), new MvpView.ErrorCallback() {
                                @Override
                                public void onComplete() {

                                }
                            });
                        }
                    }
                }
            });
        }
    }
}
