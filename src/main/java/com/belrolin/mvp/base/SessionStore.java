/*
 * Declares access to the stored access token, the saved login user and session clearing.
 * ApiCallback receives either a parsed response or an ApiError with its cause.
 */
package com.belrolin.mvp.base;

import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.data.network.ApiError;

public interface SessionStore {
    interface ApiCallback {
        void onSuccess(ApiResponse responseBody);
        void onError(ApiError error, Throwable t);
    }
    String getAccessToken();
    void setAccessToken(String token);
    LoginResponse getUser();
    void saveUser(LoginResponse loginResponse);
    void clearSession();
}
