/*
 * Stand-in for Razorpay's Checkout (com.razorpay:checkout). The served SDK opens Razorpay's payment
 * page, which can't be reached here, and starts background work on Play services that never ends
 * under Robolectric. Payment services are not rebuilt: this one answers unpaid, as a user who
 * closes the payment page does. A paid answer comes only from a test calling the listener itself.
 */
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    public static final int PAYMENT_CANCELED = 0;

    private String keyId;
    private int image;

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void open(final Activity activity, JSONObject options) {
        if (activity instanceof PaymentResultListener) {
            new Handler(Looper.getMainLooper()).post(() ->
                    ((PaymentResultListener) activity).onPaymentError(PAYMENT_CANCELED, "Payment cancelled by user"));
        }
    }
}
