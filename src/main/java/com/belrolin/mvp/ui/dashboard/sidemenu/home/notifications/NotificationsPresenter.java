package com.belrolin.mvp.ui.dashboard.sidemenu.home.notifications;

import com.belrolin.mvp.base.ErrorState;

/**
 * Drives notification paging. attachView and detachView come from ErrorState.
 */
public interface NotificationsPresenter
        extends ErrorState {
    /**
     * Load the contents of specific notifications offset by size
     *
     * @param offset Skip notifications by size
     * @param count  Number of notifications to return from given offset
     */
    void loadNotifications(int offset, int count);
}
