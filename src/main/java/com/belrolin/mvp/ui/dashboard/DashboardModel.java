package com.belrolin.mvp.ui.dashboard;

import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse.CategoryList;

import java.util.ArrayList;

/**
 * Dashboard data access. It adds the Play Store rating flag and signing out to SessionStore.
 */
public interface DashboardModel extends SessionStore {

    void markPlayStoreRatingDone();

    boolean isPlayStoreRatingDone();

    void signOut(SessionStore.ApiCallback callback);

    ArrayList<CategoryList> getCategories();
}
