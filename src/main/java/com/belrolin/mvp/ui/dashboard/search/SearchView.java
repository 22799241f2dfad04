/*
 * View contract for the search screen: the presenter delivers a first page, a further page, an
 * empty state or a first-page error.
 */
package com.belrolin.mvp.ui.dashboard.search;

import com.belrolin.mvp.b.a.view.CategoryView;
import com.belrolin.mvp.data.model.search.Data;

import java.util.ArrayList;

public interface SearchView extends CategoryView {
    void appendResults(ArrayList<Data> data, int maxItems);
    void showResults(ArrayList<Data> data, int maxItems);
    void showLoadError();
    void showNoResults();
}
