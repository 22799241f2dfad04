package com.belrolin.mvp.ui.tutorial;

/**
 * Presenter for {@link TutorialView}
 */

public interface TutorialPresenter {

    /**
     * Method to be called when view is attached to the presenter
     */
    void attach();

    /**
     * Method to be called by view when the get started button is clicked.
     */
    void onGetStarted();

    /**
     * Method to be called when view is detach from the presenter
     */
    void detach();

}
