package com.belrolin.mvp.ui.dashboard.features.profile;

import com.belrolin.mvp.base.ErrorState;

/**
 * Contract between view and presenter
 */
public interface ProfilePresenter extends ErrorState {

    /**
     * Called again after a successful edit to refresh the view.
     */
    void loadProfile();
}
