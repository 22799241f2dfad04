/*
 * Records in AppStorage that the tutorial has been read by saving true.
 */
package com.belrolin.mvp.ui.tutorial;

import com.belrolin.mvp.storage.AppStorage;

public class DefaultTutorialFlagStore implements TutorialFlagStore {

    @Override
    public void save() {
        AppStorage.saveTutorialRead(true);
    }
}
