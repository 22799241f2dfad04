/*
 * Screen operations SplashPresenterImpl calls: dialogs, routing to tutorial, welcome or dashboard,
 * closing the app, the Play services check, and resuming the chain.
 */
package com.belrolin.mvp.ui.splash;

import com.belrolin.mvp.base.MvpView;

public interface SplashView extends MvpView {
    void continueSession();

    void showRootedDialog(SplashPresenter.RootDialogListener listener);

    void onTokenReady();

    void closeApp();

    void showNoInternet();

    void openTutorial();

    void openDashboard();

    void showUpdateDialog(String updateTitle, String updateMessage, boolean isForce);

    void openWelcome();

    boolean checkPlayServices();
}
