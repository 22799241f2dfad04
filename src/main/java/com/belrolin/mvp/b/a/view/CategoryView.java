package com.belrolin.mvp.b.a.view;

import com.belrolin.mvp.base.MvpView;

/**
 * Screen contract with a second progress indicator, plus empty and failure states.
 */
public interface CategoryView extends MvpView {

    public void hideProgress2();
    public void showProgress2();

    public void showEmpty();
    public void showFailure();
}
