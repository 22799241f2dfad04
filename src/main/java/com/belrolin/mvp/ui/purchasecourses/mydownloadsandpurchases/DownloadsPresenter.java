/*
 * Declares the presenter call that fills the downloads screen's sub-item list from a menu item
 * name.
 */
package com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases;

import com.belrolin.mvp.base.ErrorState;

public interface DownloadsPresenter extends ErrorState {
    void loadItems(String itemName);
}
