/*
 * Callbacks the notifications presenter uses to show a first page, append a later page, report a
 * failed first load or show the empty state.
 */
package com.belrolin.mvp.ui.dashboard.sidemenu.home.notifications;

import com.belrolin.mvp.b.a.view.CategoryView;
import com.belrolin.mvp.data.model.notificationsData.Notifications;

import java.util.ArrayList;

public interface NotificationsView extends CategoryView {
    void showNotifications(ArrayList<Notifications> notifications, int count);

    void addNotifications(ArrayList<Notifications> notifications, int count);

    void showLoadError();

    void showEmptyView();
}
