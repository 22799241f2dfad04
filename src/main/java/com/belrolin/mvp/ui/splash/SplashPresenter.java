/*
 * Splash steps the view can start, plus RootDialogListener, the rooted-device dialog's way to
 * report exit or proceed.
 */
package com.belrolin.mvp.ui.splash;

import com.belrolin.mvp.base.ErrorState;

public interface SplashPresenter extends ErrorState {
    void checkSession();

    void checkAppVersion();

    void initPushToken();

    void saveDeviceId(String deviceId);

    void checkRootAndProceed();

    interface RootDialogListener {
        void onExit();

        void onProceed();
    }
}
