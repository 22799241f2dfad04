/*
 * Lets the subscription presenter show a subscription's details or hide that whole section.
 */
package com.belrolin.mvp.ui.dashboard.features.profile;

import com.belrolin.mvp.StudentSubscriptionData;
import com.belrolin.mvp.base.MvpView;

/**
 * Contract between view and presenter
 */
public interface SubscriptionView extends MvpView {
    void showSubscription(StudentSubscriptionData studentSubscriptionData);

    void hideSubscription();
}
