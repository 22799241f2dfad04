/*
 * Checks connectivity, asks the search API for one page, and routes the outcome to the view. A
 * skip of zero marks the first page: rows go to showResults, an empty page goes to showNoResults,
 * and errors go to showLoadError. Any other skip is a later page: rows go to appendResults, an
 * empty page to stopLoadMore, and errors to showLoadMoreError. Outcomes that arrive while the view
 * is detached are dropped.
 */
package com.belrolin.mvp.ui.dashboard.search;

import com.belrolin.mvp.R;
import com.belrolin.mvp.base.ErrorStateImpl;
import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.data.model.ApiResponse;
import com.belrolin.mvp.data.model.search.Data;
import com.belrolin.mvp.data.model.search.SearchResponse;
import com.belrolin.mvp.data.network.ApiError;
import com.belrolin.mvp.util.AppLogger;

import java.util.ArrayList;

public class SearchPresenterImpl extends ErrorStateImpl implements SearchPresenter {

    private SearchView view;
    private SearchApi api;

    SearchPresenterImpl(SearchView view, SearchApi api) {
        this.view = view;
        this.api = api;
    }

    @Override
    public void requestSearch(String term, final int skip, int limit) {
        // With no network no request is sent. A dialog whose completion callback does nothing is
        // shown instead.
        if (view.isNetworkAvailable()) {

            api.searchRemote(term, skip, limit, new SearchApi.ApiCallback() {
                @Override
                public void onError(ApiError apiError, Throwable throwable) {
                    // Errors arriving while isViewAttached() is false are dropped.
                    if (isViewAttached()) {
                        if (skip == 0) {
                            view.showLoadError();
                        } else {
                            view.showLoadMoreError();
                        }
                        // After the list-level error, one message is also shown: the server's
                        // ApiError if present, otherwise a message chosen from the throwable.
                        if (apiError != null) {
                            view.showApiError(apiError);
                        } else {
                            view.showErrorResId(getErrorMessageRes(throwable));
                        }
                    }
                }

                @Override
                public void onSuccess(ApiResponse apiResponse) {
                    // Responses arriving while isViewAttached() is false are dropped.
                    if (isViewAttached()) {
                        // The server's count, not the page size, is what reaches the view as the
                        // item cap.
                        SearchResponse response = apiResponse.getData(SearchResponse.class);
                        if (skip == 0) {

                            AppLogger.logVerbose("On Response come : ", String.valueOf(response.getData()));
                            // A null list and an empty list both lead to the empty state.
                            if(response.getData() == null || response.getData().isEmpty()) {
                                view.showNoResults();
                            }else{
                                view.showResults(response.getData(), response.getCount());
                            }
                        } else {
                            if (response.getData() == null || response.getData().isEmpty()) {
                                view.stopLoadMore();
                            } else {
                                view.appendResults(response.getData(), response.getCount());
                            }
                        }
                    }
                }
            });

        } else {
            view.showErrorDialogRes(
                    R.string.error_internet_not_connected,
                    new MvpView.ErrorCallback() {
                        @Override
                        public void onComplete() {
                        }
                    }
            );
        }
    }

    @Override
    public ArrayList<Data> filterList(ArrayList<Data> list, String term) {
        term = term.toLowerCase();
        ArrayList<Data> filteredList = new ArrayList<>();
        for (Data data: list){
            if (data.getName().toLowerCase().contains(term)){
                filteredList.add(data);
            }
        }
        return filteredList;
    }
}
