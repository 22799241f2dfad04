/*
 * Splash data operations: server calls for device-token login and version check, plus local
 * storage reads and writes.
 */
package com.belrolin.mvp.ui.splash;

import com.belrolin.mvp.base.SessionStore;

interface SplashInteractor extends SessionStore {
    void registerDeviceToken(SessionStore.ApiCallback apiCallback);

    void requestVersionCheck(SessionStore.ApiCallback apiCallback);

    void saveDeviceId(String deviceId);

    void saveFcmToken(String token);

    boolean isLoggedIn();
}
