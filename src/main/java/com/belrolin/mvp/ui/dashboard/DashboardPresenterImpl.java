/*
 * Drives the dashboard screen from session state held by the model. Whether an access token is
 * stored decides which profile is shown (the guest name or the stored user) and whether a menu
 * click opens the item or the terms dialog. A back press on home arms the double-back exit once
 * the rating flag is set, and shows the rating dialog otherwise. Sign-out checks the network,
 * shows progress, then either clears the session and opens the welcome screen or routes the
 * failure through handleError; both reply paths act only while the view is attached.
 */
package com.belrolin.mvp.ui.dashboard;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.SessionStore;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse.CategoryList;
import com.belrolin.mvp.data.model.loginResponse.LoginResponse;
import com.belrolin.mvp.data.network.ApiError;

import java.util.ArrayList;

public class DashboardPresenterImpl extends ErrorStateImpl implements DashboardPresenter {

    private DashboardView view;
    private DashboardModel model;
    /**
     * Shown as the name when no token is stored, with a null image.
     */
    private String guestName = "Guest User";

    DashboardPresenterImpl(DashboardView view, DashboardModel model) {
        this.view = view;
        this.model = model;
    }

    /**
     * Does nothing unless isViewAttached(). A 401 clears the session and forces logout with the
     * server message. A null apiError means a network failure, which maps to a string resource.
     */
    private void handleError(ApiError apiError, Throwable t) {
        if (isViewAttached()) {
            view.hideProgress();
            if (apiError != null) {
                if (apiError.getStatusCode() == 401) {
                    model.clearSession();
                    view.forceLogout(apiError.getMessage());
                } else
                    view.showApiError(apiError);
            } else
                view.showErrorResId(getErrorMessageRes(t));
        }
    }

    @Override
    public void loadSideCategories() {
        // Categories come from local storage, so no request is made; the list goes to the view
        // with internetOn true, unlike loadOfflineCategories.
        ArrayList<CategoryList> categoryLists = model.getCategories();

        view.showCategories(categoryLists, true);

    }

    @Override
    public void loadUserProfile() {
        String accessToken = model.getAccessToken();
        // A null token and an empty token both count as a guest session.
        if (accessToken == null || accessToken.isEmpty()) {
            view.showUserInfo(null, guestName);
            view.showGuestState();
        } else {
            LoginResponse loginResponse = model.getUser();
            view.showUserInfo(loginResponse.getImage(), loginResponse.getName());
            view.showLoggedInState();
        }
    }

    @Override
    public void onHomeBackPressed() {
        if (model.isPlayStoreRatingDone()) {
            view.armDoubleBackExit();
        } else {
            view.showRateAppDialog();
        }
    }

    @Override
    public void onCategorySelected(String id, String category) {
        // Ids "1" and "2" open downloads, "3" opens bookmarks, and any other id opens the generic
        // category screen. For example, the offline row "2" (My Downloads) goes to openDownloads.
        // A null id throws NullPointerException from the switch on String.
        switch (id) {
            case "1":
            case "2":
                view.openDownloads(id, category);
                break;
            case "3":
                view.openBookmarks(id, category);
                break;
            default:
                view.openCategory(id, category);
        }
    }

    @Override
    public void onRateAppAccepted() {
        // Sets the flag that onHomeBackPressed checks to choose between the exit and the rating
        // dialog.
        model.markPlayStoreRatingDone();
    }

    @Override
    public void onMenuItemClicked(int viewId) {
        String accessToken = model.getAccessToken();
        if (accessToken == null || accessToken.isEmpty()) {
            view.showTermsDialog();
        } else {
            view.openMenuItem(viewId);
        }
    }

    @Override
    public void signOut() {
        // Without a network, no request is sent and no progress is shown.
        if (!view.isNetworkAvailable()) {
            view.showErrorResId(R.string.error_internet_not_connected);
            return;
        }
        view.showProgress();
        model.signOut(new SessionStore.ApiCallback() {

            @Override
            public void onError(ApiError error, Throwable t) {
                handleError(error, t);
            }

            @Override
            public void onSuccess(ApiResponse response) {
                // The session is cleared only after the server confirms the logout, so a failed
                // call leaves the user signed in.
                if (isViewAttached()) {
                    view.hideProgress();
                    model.clearSession();
                    view.openWelcome();
                }
            }
        });
    }

    @Override
    public void loadOfflineCategories() {

        // Builds the offline list locally, with ids matching onCategorySelected: "2" opens
        // downloads and "3" opens bookmarks.
        ArrayList<CategoryList> categoryLists = new ArrayList<>();
        CategoryList categoryList = new CategoryList();
        categoryList.setCategoryName("My Downloads");
        categoryList.setId("2");
        categoryLists.add(categoryList);

        categoryList = new CategoryList();
        categoryList.setCategoryName("My Bookmarks");
        categoryList.setId("3");
        categoryLists.add(categoryList);
        view.showCategories(categoryLists, false);
    }
}
