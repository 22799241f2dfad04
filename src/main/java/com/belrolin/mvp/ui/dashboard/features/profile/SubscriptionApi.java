/*
 * Adds a current-subscription fetch to the SessionStore session and token calls.
 */
package com.belrolin.mvp.ui.dashboard.features.profile;

import com.belrolin.mvp.base.SessionStore;

public interface SubscriptionApi extends SessionStore {
    void fetchSubscription(ApiCallback callback);
}
