package com.belrolin.mvp.base;

/**
 * Whether a presenter's view is attached: screens attach it before their first request and
 * detach it when they go, and callbacks touch the view only while it is attached.
 */
public interface ErrorState {
    /**
     * The state is one flag, not a count: attaching twice is undone by one detachView.
     */
    void attachView();
    void detachView();
}
