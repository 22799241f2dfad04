package com.belrolin.mvp.ui.dashboard.features.terms;

import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.data.model.ContactInfo;

public interface TermsView extends MvpView {

    /**
     * Called only after a successful fetch while isViewAttached() holds.
     */
    void showTerms(ContactInfo terms);
}
