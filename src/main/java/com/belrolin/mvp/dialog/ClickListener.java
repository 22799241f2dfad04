/*
 * Callback with no arguments, run after a CustomAlertBuilder button dismisses the dialog.
 */
package com.belrolin.mvp.dialog;

public interface ClickListener {

    void onClick();

}
