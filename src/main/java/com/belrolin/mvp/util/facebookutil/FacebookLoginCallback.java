/*
 * Receives the outcome of FacebookLoginHelper.login: the profile on success, the Facebook
 * exception on failure, or a fixed message on cancel.
 */
package com.belrolin.mvp.util.facebookutil;

import com.facebook.FacebookException;

public interface FacebookLoginCallback {
    void onSuccess(FbUserDetails userDetails);

    void onError(FacebookException error);

    void onCancel(String message);
}
