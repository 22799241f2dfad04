/*
 * Contract: requestSearch fetches one page from the server, and filterList narrows a list locally
 * by name.
 */
package com.belrolin.mvp.ui.dashboard.search;

import com.belrolin.mvp.base.ErrorState;
import com.belrolin.mvp.data.model.search.Data;

import java.util.ArrayList;

public interface SearchPresenter extends ErrorState {
    void requestSearch(String term, int skip, int limit);
    ArrayList<Data> filterList(ArrayList<Data> list, String term);
}
