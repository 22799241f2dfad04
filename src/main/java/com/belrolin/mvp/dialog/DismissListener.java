package com.belrolin.mvp.dialog;

/**
 * Runs on every dismissal, including button clicks and cancellation.
 */
public interface DismissListener {

    void onDismiss();

}
