/*
 * Server call for changing the password, plus the session storage inherited from SessionStore.
 */
package com.belrolin.mvp.ui.changepassword;

import com.belrolin.mvp.base.SessionStore;

public interface ChangePasswordApi extends SessionStore {

    void changePassword(String oldPassword, String newPassword, ApiCallback callback);

}
