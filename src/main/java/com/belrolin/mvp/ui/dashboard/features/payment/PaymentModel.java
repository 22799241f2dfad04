/*
 * Contract for creating a payment order, confirming a finished payment by id and amount, and
 * saving a balance locally.
 */
package com.belrolin.mvp.ui.dashboard.features.payment;

import com.belrolin.mvp.base.SessionStore;

public interface PaymentModel extends SessionStore {
    void confirmPayment(
            String paymentId,
            String paymentAmount,
            ApiCallback callback);

    void updateBalance(double amount);

    void createOrder(double amount, String purpose, ApiCallback callback);
}
