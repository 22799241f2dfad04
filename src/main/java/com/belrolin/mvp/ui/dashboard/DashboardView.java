/*
 * Declares the UI callbacks the dashboard presenter drives, on top of MvpView: categories, user
 * info, guest or logged-in state, the rating dialog, the double-back exit, and navigation to
 * categories, downloads, bookmarks, menu items and the welcome screen.
 */
package com.belrolin.mvp.ui.dashboard;

import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.data.model.Image;
import com.belrolin.mvp.data.model.dashboardResponse.categoriestrendingResponse.CategoryList;

import java.util.ArrayList;

public interface DashboardView extends MvpView {

    void showCategories(ArrayList<CategoryList> categories, boolean internetOn);

    void showUserInfo(Image imageUrl, String name);

    void showRateAppDialog();

    void armDoubleBackExit();

    void openCategory(String id, String category);

    void showLoggedInState();

    void showGuestState();

    void openMenuItem(int itemId);

    void openDownloads(String id, String category);

    void openBookmarks(String id, String category);

    void openWelcome();
}
