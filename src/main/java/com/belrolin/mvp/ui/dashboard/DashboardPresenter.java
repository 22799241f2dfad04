/*
 * Declares the dashboard presenter's actions: loading drawer categories and the profile, handling
 * menu, category and back presses, rating, and sign-out.
 */
package com.belrolin.mvp.ui.dashboard;

import com.belrolin.mvp.base.ErrorState;

public interface DashboardPresenter extends ErrorState {
    void loadSideCategories();

    void loadUserProfile();

    void onMenuItemClicked(int viewId);

    void onRateAppAccepted();

    void signOut();

    void onHomeBackPressed();

    void onCategorySelected(String id, String category);

    void loadOfflineCategories();

}
