package com.belrolin.mvp.ui.tutorial;

/**
 * View for the tutorial screen.
 */

public interface TutorialView {

    /**
     * Opens the welcome screen. The presenter calls this only while attached.
     */
    void openWelcome();

}
