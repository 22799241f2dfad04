/*
 * Presenter contract whose loadCategories starts the home screen's category and trending fetch.
 */
package com.belrolin.mvp.ui.dashboard.home;

import com.belrolin.mvp.base.ErrorState;

public interface HomePresenter extends ErrorState {
    void loadCategories(String standardId, String languageId);
}
