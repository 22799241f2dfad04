/*
 * Checks a forgot-password submission and turns the repository's reply into view calls. An invalid
 * phone shows a field error; no network shows a general error. Otherwise the presenter shows
 * progress and issues the request. Errors and success reach the view only while it is attached.
 */
package com.belrolin.mvp.ui.onboarding.forgotpassword;

import com.belrolin.mvp.R;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.util.InputValidator;

public class ForgotPasswordPresenterImpl extends ErrorStateImpl implements ForgotPasswordPresenter {

    private ForgotPasswordView view;
    private ForgotPasswordInteractor interactor;

    ForgotPasswordPresenterImpl(ForgotPasswordView view, ForgotPasswordInteractor interactor) {
        this.view = view;
        this.interactor = interactor;
    }

    @Override
    public void submit(String countryCode, String phone) {
        // The phone is checked before connectivity, so an invalid number shows its field error
        // even when the device is offline.
        if (!InputValidator.isValidPhone(phone)) {
            view.showPhoneError(R.string.error_valid_phone);
            return;
        }
        if (!view.isNetworkAvailable()) {
            view.showErrorResId(R.string.error_internet_not_connected);
            return;
        }
        view.showProgress();
        // Both callbacks do nothing unless isViewAttached() is true, which is between the
        // activity's attachView and detachView calls.
        interactor.requestReset(countryCode, phone, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError apiError, Throwable throwable) {
                if (isViewAttached()) {
                    view.hideProgress();
                    // The repository sets apiError only for errors reported by the server and a
                    // throwable only for network failures. The server's own message is preferred,
                    // and the other case shows a resource chosen from the throwable.
                    if (apiError != null) {
                        view.showErrorMessage(apiError.getMessage());
                    } else {
                        view.showErrorResId(getErrorMessageRes(throwable));
                    }
                }
            }

            @Override
            public void onSuccess(ApiResponse apiResponse) {
                if (isViewAttached()) {
                    view.hideProgress();
                    // Passes on the code and phone given to submit, so the verification screen
                    // gets exactly what was sent.
                    view.openVerification(countryCode, phone);
                }
            }
        });
    }
}
