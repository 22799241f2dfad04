/*
 * Saves the tutorial-read flag when get started is pressed. The view is told to open the welcome
 * screen only while attached. The flag is saved even when the presenter is detached.
 */
package com.belrolin.mvp.ui.tutorial;

public class TutorialPresenterImpl implements TutorialPresenter {

    private TutorialView view;
    private TutorialFlagStore store;
    private boolean attached;

    /**
     * The store is always the default AppStorage-backed one.
     */
    TutorialPresenterImpl(TutorialView view) {
        this.view = view;
        store = new DefaultTutorialFlagStore();
    }

    @Override
    public void attach() {
        attached = true;
    }

    @Override
    public void onGetStarted() {
        store.save();
        if (isAttached()) {
            view.openWelcome();
        }
    }

    @Override
    public void detach() {
        attached = false;
    }

    boolean isAttached() {
        return attached;
    }
}
