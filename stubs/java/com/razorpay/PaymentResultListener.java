/*
 * Stand-in for Razorpay's PaymentResultListener (com.razorpay:checkout): how the payment page
 * answers the activity that opened it.
 */
package com.razorpay;

public interface PaymentResultListener {

    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String description);
}
