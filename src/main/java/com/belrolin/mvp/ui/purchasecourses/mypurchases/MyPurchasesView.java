/*
 * The view contract used by MyPurchasesPresenter to hand over the tab titles and the header.
 */
package com.belrolin.mvp.ui.purchasecourses.mypurchases;

import com.belrolin.mvp.b.a.view.CategoryView;

import java.util.ArrayList;

public interface MyPurchasesView extends CategoryView {
    void showTabs(ArrayList<Integer> itemList, int headerText);
}
