package com.belrolin.mvp.ui.tutorial;

/**
 * Store for tutorial flag
 */

public interface TutorialFlagStore {
    /**
     * Records that the tutorial has been seen.
     */
    void save();
}
