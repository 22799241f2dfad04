/*
 * Declares the two payment steps the screen can ask for: starting a payment for an amount and
 * plan, and confirming it with a payment id.
 */
package com.belrolin.mvp.ui.dashboard.features.payment;

import com.belrolin.mvp.base.ErrorState;

/**
 * Contract between view and presenter
 */
public interface PaymentPresenter extends ErrorState {

    void placeOrder(String paymentId, String planId);

    void startPayment(String planPrice, String planId, double currentBal);
}
