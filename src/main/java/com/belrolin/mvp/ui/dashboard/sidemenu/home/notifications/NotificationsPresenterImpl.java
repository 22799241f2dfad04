/*
 * Runs one fetch per loadNotifications call and sends the outcome to the view. The offset picks
 * the mode. Offset 0 is a first page: it shows progress, hides it again, and then either replaces
 * the list or shows the empty state. Any other offset either appends rows or stops paging. Results
 * that arrive after detachView are dropped by the isViewAttached check inherited from
 * ErrorStateImpl. A 401 ApiError clears the stored session and forces logout.
 */
package com.belrolin.mvp.ui.dashboard.sidemenu.home.notifications;

import androidx.annotation.NonNull;

import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.notificationsData.Notifications;
import com.belrolin.mvp.data.model.notificationsData.NotificationsData;
import com.belrolin.mvp.data.network.ApiError;

import java.util.ArrayList;
import java.util.List;

public class NotificationsPresenterImpl extends ErrorStateImpl
        implements NotificationsPresenter {
    @NonNull
    private NotificationsInteractor interactor;
    @NonNull
    private NotificationsView view;

    NotificationsPresenterImpl(@NonNull NotificationsView view, @NonNull NotificationsInteractor interactor) {
        this.interactor = interactor;
        this.view = view;
    }

    @Override
    public void loadNotifications(final int skip, final int limit) {
        // Later pages never show this indicator, which is why hideProgress below is also limited
        // to skip 0.
        if (skip == 0)
            view.showProgress();
        interactor.fetchNotifications(skip, limit, new SessionStore.ApiCallback() {
            @Override
            public void onError(ApiError error, Throwable throwable) {
                // Results are ignored unless isViewAttached() holds.
                if (isViewAttached()) {
                    if (skip == 0) {
                        view.hideProgress();
                        view.showLoadError();
                    } else {
                        view.showLoadMoreError();
                    }

                    // On top of the list error, a message is shown. HTTP 401 clears the stored
                    // session before forcing logout with the server message. Other API errors go
                    // to showApiError. A network throwable is mapped to a string resource by
                    // getErrorMessageRes.
                    if (error != null) {
                        if (error.getStatusCode() == 401) {
                            interactor.clearSession();
                            view.forceLogout(error.getMessage());
                        } else {
                            view.showApiError(error);
                        }
                    } else {
                        view.showErrorResId(getErrorMessageRes(throwable));
                    }
                }
            }

            @Override
            public void onSuccess(ApiResponse response) {
                if (isViewAttached()) {
                    NotificationsData data = response.getData(NotificationsData.class);
                    // Starts as an empty list, so a null notifications field counts as no items
                    // and reaches the empty or stop branch.
                    List<Notifications> notifications = new ArrayList<Notifications>();
                    if(data.getNotifications() != null){
                        notifications = data.getNotifications();
                    }
                    // For example, skip 0 with 10 items calls showNotifications, and skip 0 with
                    // none calls showEmptyView. Skip 10 with 10 items calls addNotifications, and
                    // skip 10 with none calls stopLoadMore.
                    if (skip == 0) {
                        view.hideProgress();
                        if (notifications != null && !notifications.isEmpty()) {
                            view.showNotifications((ArrayList<Notifications>) notifications, data.getNotificationCount());
                        } else {
                            view.showEmptyView();
                        }
                    } else {
                        if (notifications != null && !notifications.isEmpty()) {
                            view.addNotifications((ArrayList<Notifications>) notifications, data.getNotificationCount());
                        } else {
                            view.stopLoadMore();
                        }
                    }
                }
            }
        });
    }
}
