/*
 * Callback with no arguments, run when a CustomAlertBuilder dialog is cancelled.
 */
package com.belrolin.mvp.dialog;

public interface CancelListener {

    void onCancel();

}
