/*
 * Declares the payment actions a screen can ask for: checking and starting a gateway payment,
 * booking purchased content or a standard, and checking an alias amount.
 */
package com.belrolin.mvp.ui.extraclass.buycoursevideos;

import com.belrolin.mvp.base.ErrorState;

import org.json.JSONArray;

public interface BuyCourseVideosPresenter extends ErrorState {
    void submitPayment(String paymentMethod, double amount, String type, double accountBalance);

    void purchaseContent(JSONArray id, String paymentId, String paymentMethod,
                         double amount, double originalAmount, String type, String promoCode);

    void submitAliasPayment(String alias, double amount);
    void purchaseStandard(String paymentId, String additionalDetail, String paymentMethod, String amount, String type, String promoCode);
}
