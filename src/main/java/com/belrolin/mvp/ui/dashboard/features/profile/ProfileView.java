/*
 * Lets the profile presenter hand a loaded user record to the screen for display.
 */
package com.belrolin.mvp.ui.dashboard.features.profile;

import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;

/**
 * Contract between view and presenter
 */
public interface ProfileView extends MvpView {

    void showProfile(LoginResponse login);
}
