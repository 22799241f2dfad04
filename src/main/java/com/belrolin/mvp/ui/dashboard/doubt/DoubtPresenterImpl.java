/*
 * Sends doubt text through the remote and reports the outcome to the view. submitDoubt shows
 * progress, and its callback either shows the server's message with an action that clears the
 * input or hands off to handleError. handleError treats a 401 by clearing the session and forcing
 * logout, shows any other API error, and maps a network failure to a message resource.
 */
package com.belrolin.mvp.ui.dashboard.doubt;

import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;

/**
 * Handles doubt submission; view updates happen only while isViewAttached() is true.
 */
public class DoubtPresenterImpl extends ErrorStateImpl implements DoubtPresenter{
private DoubtView view;
private DoubtRemote remote;

DoubtPresenterImpl(DoubtView view, DoubtRemote remote) {
    this.view = view;
    this.remote = remote;
}

//handle error
private void handleError(ApiError error, Throwable throwable) {
    // Progress is hidden for every error kind, so the indicator started by submitDoubt does not
    // stay on screen.
    if(isViewAttached()) {
        view.hideProgress();
        if (error != null) {
            if (error.getStatusCode() == 401) {
                remote.clearSession();
                view.forceLogout(error.getMessage());
            } else {
                view.showApiError(error);
            }
        } else {
            view.showErrorResId(getErrorMessageRes(throwable));
        }
    }
}

//submit doubt and show message
@Override
public void submitDoubt(String doubts) {
    view.showProgress();
    remote.submitDoubt(doubts, new SessionStore.ApiCallback() {
        @Override
        public void onError(ApiError error, Throwable throwable) {
            handleError(error, throwable);
        }

        @Override
        public void onSuccess(ApiResponse response) {
            if(isViewAttached()) {
                view.hideProgress();
                view.showMessageDialog(response.getMessage(),
                        new MvpView.MessageCallback() {
                            @Override
                            public void onAction() {
                                // The input is cleared only from the dialog's action, not as soon
                                // as the response arrives.
                                view.clearInput();
                            }
                        });
            }
        }
    });
}
}
