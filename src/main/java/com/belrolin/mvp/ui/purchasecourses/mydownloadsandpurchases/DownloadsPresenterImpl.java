/*
 * Maps a side-menu label to a fixed list of string resource ids and passes that list, with a
 * matching title resource, to the view it was built with. Only the two exact labels are
 * recognised, and the view callback happens synchronously inside loadItems.
 */
package com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;

import java.util.ArrayList;

public class DownloadsPresenterImpl extends ErrorStateImpl implements DownloadsPresenter {

    private DownloadsView view;

    DownloadsPresenterImpl(DownloadsView view) {
        this.view = view;
    }

    @Override
    public void loadItems(String itemName) {
        // Matching is exact and case-sensitive. A null itemName makes the switch throw
        // NullPointerException, and any other label leaves the view untouched.
        switch (itemName) {
            case "My Purchases":
                ArrayList<Integer> items = new ArrayList<>();
                items.add(R.string.courses);
                items.add(R.string.videos);
                items.add(R.string.subjects);
                view.showSubItems((items), R.string.side_menu_my_purchases);
                break;
            case "My Downloads":
                items = new ArrayList<>();
                items.add(R.string.videos);
                items.add(R.string.text_audios);
                items.add(R.string.text_documents);
                items.add(R.string.text_downloading_item);
                view.showSubItems((items), R.string.side_menu_my_downloads);
                break;
        }
    }
}
