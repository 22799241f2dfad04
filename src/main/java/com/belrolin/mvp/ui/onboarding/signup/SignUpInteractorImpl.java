/*
 * Implements the sign-up interactor through SessionStoreImpl and adds no members of its own.
 */
package com.belrolin.mvp.ui.onboarding.signup;

import com.belrolin.mvp.base.SessionStoreImpl;

import retrofit2.Retrofit;

public class SignUpInteractorImpl extends SessionStoreImpl implements SignUpInteractor {

    SignUpInteractorImpl(Retrofit retrofit) {

    }

}
