/*
 * Sign-up model contract; it adds nothing to SessionStore's members.
 */
package com.belrolin.mvp.ui.onboarding.signup;

import com.belrolin.mvp.base.SessionStore;

public interface SignUpInteractor extends SessionStore {


}
