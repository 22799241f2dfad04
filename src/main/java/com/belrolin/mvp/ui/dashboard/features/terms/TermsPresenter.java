package com.belrolin.mvp.ui.dashboard.features.terms;

import com.belrolin.mvp.base.ErrorState;

public interface TermsPresenter extends ErrorState {


    /**
     * The view is updated only while isViewAttached() holds.
     */
    void loadTerms();
}
