/*
 * Loads the user's profile for ProfileView, saves it in the session store and then displays it.
 * Guests with an empty token are skipped before any progress is shown. Results reach the view only
 * while isViewAttached() holds. A 401 clears the session and forces logout, other API errors go to
 * showApiError, and network failures become a string resource.
 */
package com.belrolin.mvp.ui.dashboard.features.profile;

import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.data.network.ApiError;

/**
 * Presenter implementation
 */
public class ProfilePresenterImpl extends ErrorStateImpl implements ProfilePresenter {

    private ProfileView view;
    private ProfileApi api;

    public ProfilePresenterImpl(ProfileView view, ProfileApi api) {
        this.view = view;
        this.api = api;
    }

    @Override
    public void loadProfile() {
        // A guest (no token) has no profile: the server would answer 401 and end the guest visit.
        if (api.getAccessToken().isEmpty()) return;
        // Progress is shown only once a request is really going to be made.
        view.showProgress();
        api.fetchProfile(new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError apiError, Throwable throwable) {
                if (isViewAttached()) {
                    view.hideProgress();
                    if (apiError != null) {
                        if (apiError.getStatusCode() == 401) {
                            // unauthorized, session expired
                            api.clearSession();
                            view.forceLogout(apiError.getMessage());
                        } else {
                            // The whole ApiError goes to the view here, while the payment flow
                            // passes only its message.
                            view.showApiError(apiError);
                        }
                    } else {
                        view.showErrorResId(getErrorMessageRes(throwable));
                    }
                }
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (isViewAttached()) {
                    view.hideProgress();
                    // The user is saved before showProfile, so the session holds the same data the
                    // screen shows.
                    LoginResponse response1 = response.getData(LoginResponse.class);
                    // user data save in session
                    api.saveUser(response1);
                    view.showProfile(response1);
                }
            }
        });
    }


}
