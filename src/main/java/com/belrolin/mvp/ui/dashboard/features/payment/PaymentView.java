/*
 * Declares what the payment presenter asks of its screen: showing error text, showing a new
 * balance and opening checkout for an order.
 */
package com.belrolin.mvp.ui.dashboard.features.payment;

import com.belrolin.mvp.base.MvpView;

/**
 * Contract between view and presenter
 */
public interface PaymentView extends MvpView {

    void showError(String message);

    void updateBalance(double balance);


    void openCheckout(String orderId, String orderAPiId);
}
