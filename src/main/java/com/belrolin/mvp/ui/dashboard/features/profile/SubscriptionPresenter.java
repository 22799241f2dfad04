package com.belrolin.mvp.ui.dashboard.features.profile;

/**
 * Contract between view and presenter
 */
public interface SubscriptionPresenter {
    /**
     * Each completed load ends in either showSubscription or hideSubscription.
     */
    void loadSubscription();
}
