package com.belrolin.mvp.b.a.view;

import com.belrolin.mvp.base.MvpView;

/**
 * Screen contract for a paged list: an empty or failed first page, a failed later page, and
 * stopping the load-more row.
 */
public interface CategoryView extends MvpView {

    public void showFirstPageError();
    public void showEmptyList();

    public void showLoadMoreError();
    public void stopLoadMore();
}
