/*
 * Implements SessionStore by passing each call to the static AppStorage methods, so tokens and
 * user data live in AppStorage and not in this object. It also creates the ApiService from a given
 * Retrofit instance and reads the device token.
 */
package com.belrolin.mvp.base;

import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.data.network.ApiService;
import com.belrolin.mvp.storage.AppStorage;

import retrofit2.Retrofit;

public class SessionStoreImpl implements SessionStore {
    @Override
    public String getAccessToken() {
        return AppStorage.getAccessToken();
    }

    public ApiService createApiService(Retrofit retrofit) {
        return retrofit.create(ApiService.class);
    }
    public String getDeviceToken() {
        return AppStorage.getDeviceToken();
    }

    /**
     * AppStorage stores the value prefixed with "bearer ", so getAccessToken returns the prefixed
     * form.
     */
    @Override
    public void setAccessToken(String key) {
        AppStorage.saveAccessToken(key);
    }

    @Override
    public LoginResponse getUser() {
       return AppStorage.getUserData();
    }

    @Override
    public void clearSession() {
        // Keeps the device token and the downloaded-file lists.
        AppStorage.clearSessionKeepingDownloads();
    }

    @Override
    public void saveUser(LoginResponse loginResponse) {
        AppStorage.saveUser(loginResponse);
    }
}
