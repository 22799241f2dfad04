/*
 * Declares the one callback the presenter uses to push sub-item resource ids and a title resource
 * to the screen.
 */
package com.belrolin.mvp.ui.purchasecourses.mydownloadsandpurchases;

import com.belrolin.mvp.base.MvpView;

import java.util.ArrayList;

public interface DownloadsView extends MvpView {
    void showSubItems(ArrayList<Integer> items, int mainTitle);
}
