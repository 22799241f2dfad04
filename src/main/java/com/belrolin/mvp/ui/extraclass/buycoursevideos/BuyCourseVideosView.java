/*
 * Declares what the purchase presenter can ask the screen to do: show amount, balance and error
 * messages, open a payment URL or Paytm, and confirm completed purchases.
 */
package com.belrolin.mvp.ui.extraclass.buycoursevideos;

import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.data.model.paymentPaytmResponse.PaymentPaytm;

public interface BuyCourseVideosView extends MvpView {

    void showAmountError();

    void showInsufficientBalance();

    void openPaymentUrl(String response);

    void onContentPurchased();

    void launchPaytm(PaymentPaytm body);

    void showError2(String message);

    void showMessageResId(int resId);

    void showAliasDetails(String aliasId, double amount);

    void onStandardPurchased();
}
