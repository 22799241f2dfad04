/*
 * Turns the interactor's server results into SplashView navigation and also serves as the
 * push-token callback. Each step's success starts the next one through the view. Every error path
 * shows a dialog whose completion re-runs the failed step, so a step is retried until it succeeds
 * or the view is detached.
 */
package com.belrolin.mvp.ui.splash;

import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.AppVersionResponse;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.fcm.MyFirebaseInstanceIdService;
import com.belrolin.mvp.fcm.TokenCallback;
import com.belrolin.mvp.util.AppLogger;
import com.belrolin.mvp.util.RootUtils;

/**
 * Drives the splash chain: root check, push token, version check, then session routing. Every
 * network and token callback acts only while isViewAttached() is true.
 */
class SplashPresenterImpl extends ErrorStateImpl implements SplashPresenter, TokenCallback {

    private SplashView view;
    private SplashInteractor interactor;

    /**
     * The constructor takes the concrete SplashInteractorImpl, but it is used only through
     * SplashInteractor.
     */
    SplashPresenterImpl(SplashView view, SplashInteractorImpl interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void onTokenReceived(String token) {
        interactor.saveFcmToken(token);
        AppLogger.logDebug("FCM_TOKEN ===", token);
        if (isViewAttached())
            view.onTokenReady();
    }

    @Override
    public void checkSession() {
        String accessToken = interactor.getAccessToken();
        if (null != accessToken && !accessToken.isEmpty()) {
            interactor.registerDeviceToken(new SessionStore.ApiCallback() {
                @Override
                public void onError(ApiError apiError, Throwable throwable) {
                    if (isViewAttached()) {
                        if (null != apiError) {
                            // A 401 clears the stored session and goes to welcome; any other API
                            // error or network failure shows a dialog whose completion calls
                            // checkSession again.
                            if (apiError.getStatusCode() == 401) {
                                interactor.clearSession();
                                view.openWelcome();
                            } else {
                                view.showErrorDialog(apiError.getMessage(), new MvpView.ErrorCallback() {
                                    @Override
                                    public void onComplete() {
                                        checkSession();
                                    }
                                });
                            }
                        } else {
                            view.showErrorDialogRes(getErrorMessageRes(throwable), new MvpView.ErrorCallback() {
                                @Override
                                public void onComplete() {
                                    checkSession();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onSuccess(ApiResponse response) {
                    if (isViewAttached()) {
                        LoginResponse loginResponse = response.getData(LoginResponse.class);
                        // Only a phone-verified login reaches the dashboard, after the user is
                        // saved and the access token is replaced with the one returned; an
                        // unverified login clears the session.
                        if (loginResponse.isPhoneVerified()) {
                            interactor.saveUser(loginResponse);
                            interactor.setAccessToken(loginResponse.getToken());
                            view.openDashboard();
                        } else {
                            interactor.clearSession();
                            view.openWelcome();
                        }
                    }
                }
            });
        } else if (isViewAttached()) {
            // Without an access token, a true isLoggedIn result leads to welcome and a false one
            // to the tutorial.
            if (interactor.isLoggedIn()) {
                view.openWelcome();
            } else {
                view.openTutorial();
            }
        }
    }

    @Override
    public void checkAppVersion() {
        interactor.requestVersionCheck(new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError apiError, Throwable throwable) {
                if (isViewAttached()) {
                    if (null != apiError) {
                        // Either error kind shows a dialog that repeats the version check when it
                        // completes.
                        view.showErrorDialog(apiError.getMessage(), new MvpView.ErrorCallback() {
                            @Override
                            public void onComplete() {
                                checkAppVersion();
                            }
                        });
                    } else {
                        view.showErrorDialogRes(getErrorMessageRes(throwable), new MvpView.ErrorCallback() {
                            @Override
                            public void onComplete() {
                                checkAppVersion();
                            }
                        });
                    }
                }
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (isViewAttached()) {
                    AppVersionResponse appVersionResponse = response.getData(AppVersionResponse.class);
                    String updateTitle = appVersionResponse.getUpdateTitle();
                    String updateMessage = appVersionResponse.getUpdateMessage();
                    // 138 is the version code of this build
                    boolean isUpdate = appVersionResponse.getCriticalVersion() > 138
                            || appVersionResponse.getLatestVersion() > 138;
                    if (isUpdate) {
                        view.showUpdateDialog(updateTitle, updateMessage,
                                appVersionResponse.getCriticalVersion() > 138);
                    } else {
                        view.continueSession();
                    }
                }
            }
        });
    }

    @Override
    public void onTokenTimeout() {
        // When the token does not arrive in time, a new one is requested with this presenter as
        // the callback again.
        if (isViewAttached())
            MyFirebaseInstanceIdService.requestToken(this);
    }

    @Override
    public void initPushToken() {
        // When offline, the no-internet dialog is shown, and its retry calls back here; when
        // checkPlayServices returns false, nothing further happens here, and recovery comes
        // through the activity result of the Play services dialog.
        if (view.isNetworkAvailable()) {
            if (view.checkPlayServices()) {
                MyFirebaseInstanceIdService.deliverToken(this);
            }
        } else {
            view.showNoInternet();
        }
    }

    @Override
    public void saveDeviceId(String deviceId) {
        interactor.saveDeviceId(deviceId);
    }

    @Override
    public void checkRootAndProceed() {
        // Both branches reach initPushToken unless the user picks exit on the rooted-device
        // dialog.
        if (RootUtils.isDeviceRooted()) {
            view.showRootedDialog(new RootDialogListener() {
                @Override
                public void onExit() {
                    view.closeApp();
                }

                @Override
                public void onProceed() {
                    initPushToken();
                }
            });
        } else {
            initPushToken();
        }
    }
}
