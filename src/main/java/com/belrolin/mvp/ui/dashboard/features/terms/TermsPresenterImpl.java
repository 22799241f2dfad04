/*
 * Loads the terms text for TermsView and shows it while the view is attached. Failures go through
 * handleError: an API error is handed whole to showApiError, and a network failure becomes a
 * string resource. No status code triggers any session handling.
 */
package com.belrolin.mvp.ui.dashboard.features.terms;

import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.ContactInfo;
import com.belrolin.mvp.data.network.ApiError;

public class TermsPresenterImpl extends ErrorStateImpl implements TermsPresenter {

    private TermsView view;
    private TermsApi api;

    TermsPresenterImpl(TermsView view, TermsApi api) {
        this.view = view;
        this.api = api;
    }

    /**
     * A 401 here is shown like any other API error and the session is kept, unlike in the profile
     * and payment presenters.
     */
    private void handleError(ApiError apiError, Throwable throwable) {
        if (isViewAttached()) {
            view.hideProgress();
            if (apiError != null) {
                view.showApiError(apiError);
            } else {
                view.showErrorResId(getErrorMessageRes(throwable));
            }
        }
    }

    @Override
    public void loadTerms() {
        view.showProgress();
        api.fetchTerms(new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError apiError, Throwable throwable) {
                handleError(apiError, throwable);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (isViewAttached()) {
                    view.hideProgress();
                    ContactInfo response1 = response.getData(ContactInfo.class);
                    view.showTerms(response1);
                }
            }
        });
    }


}
