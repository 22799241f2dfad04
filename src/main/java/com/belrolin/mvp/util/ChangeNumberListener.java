/*
 * Receives the change-number dialog's outcome: a dial code and number, or cancellation.
 */
package com.belrolin.mvp.util;

public interface ChangeNumberListener {
    public void onConfirm(String countryCode, String mobileNo);

    public void onCancel();

}
