/*
 * Loads the current subscription and either shows it or hides the subscription rows. Any error,
 * API or network, hides progress and the rows without a message. A response whose status is false
 * hides them too.
 */
package com.belrolin.mvp.ui.dashboard.features.profile;

import com.belrolin.mvp.StudentSubscriptionDataResponse;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.network.ApiError;

/**
 * Presenter implementation
 */
public class SubscriptionPresenterImpl extends ErrorStateImpl implements SubscriptionPresenter {

    private SubscriptionApi api;
    private SubscriptionView view;

    public SubscriptionPresenterImpl(SubscriptionView view, SubscriptionApi api) {
        this.api = api;
        this.view = view;

    }


    @Override
    public void loadSubscription() {
        view.showProgress();
        // These callbacks do not check isViewAttached(), so they update the view on every result.
        api.fetchSubscription(new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError apiError, Throwable throwable) {
                // No message and no logout follow any error, even a 401, so the screen simply
                // leaves out the subscription.
                view.hideProgress();
                view.hideSubscription();
            }

            @Override
            public void onSuccess(ApiResponse response) {

                view.hideProgress();
                StudentSubscriptionDataResponse studentSubscriptionDataResponse = response.getData(StudentSubscriptionDataResponse.class);

                // Only a true status shows the data; for example, a false status hides the rows
                // even when data is present.
                if (studentSubscriptionDataResponse.getStatus()) {
                    view.showSubscription(studentSubscriptionDataResponse.getData());
                } else {
                    view.hideSubscription();
                }

            }
        });
    }
}
