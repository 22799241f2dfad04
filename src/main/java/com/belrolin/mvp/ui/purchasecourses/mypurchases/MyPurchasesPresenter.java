/*
 * Turns a screen title into the list of tab-title string ids and the header string id, then pushes
 * them to the view through showTabs.
 */
package com.belrolin.mvp.ui.purchasecourses.mypurchases;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;

import java.util.ArrayList;

public class MyPurchasesPresenter extends ErrorStateImpl {

    private MyPurchasesView view;

    MyPurchasesPresenter(MyPurchasesView view) {
        this.view = view;
    }

    /**
     * Purchases gives 3 tabs, downloads 4 (including the in-progress downloads tab) and bookmarks
     * 3. Any other title matches no case, so showTabs is never called and the pager stays empty.
     */
    public void setTabsForTitle(String itemName) {
        switch (itemName) {
            case "My Purchases":
                ArrayList<Integer> items = new ArrayList<>();
                items.add(R.string.courses);
                items.add(R.string.videos);
                items.add(R.string.subjects);
                view.showTabs(items, R.string.side_menu_my_purchases);
                break;
            case "My Downloads":
                items = new ArrayList<>();
                items.add(R.string.videos);
                items.add(R.string.text_audios);
                items.add(R.string.text_documents);
                items.add(R.string.text_downloading_item);
                view.showTabs(items, R.string.side_menu_my_downloads);
                break;
            case "My Bookmarks":
                items = new ArrayList<Integer>();
                items.add(R.string.videos);
                items.add(R.string.text_audios);
                items.add(R.string.text_documents);
                view.showTabs(items, R.string.side_menu_my_bookmarks);
                break;
        }
    }
}
