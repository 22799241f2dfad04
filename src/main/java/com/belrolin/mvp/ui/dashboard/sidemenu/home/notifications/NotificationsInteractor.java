package com.belrolin.mvp.ui.dashboard.sidemenu.home.notifications;

import androidx.annotation.NonNull;

import com.belrolin.mvp.base.SessionStore;

/**
 * Fetches notification pages. The access token and clearSession come from SessionStore.
 */
public interface NotificationsInteractor
        extends SessionStore {
    /**
     * Fetch Notifications from network
     *
     * @param skip     Skip notifications by size
     * @param limit    Limit notifications response
     * @param listener Callback when task complete
     */
    void fetchNotifications(int skip, int limit, @NonNull ApiCallback listener);
}
