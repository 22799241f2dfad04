/*
 * Declares the remote calls used when buying: recording content and standard purchases, creating
 * payment orders, paying to an alias and updating the wallet balance. Every method except
 * updateWalletBalance reports its result through SessionStore's ApiCallback.
 */
package com.belrolin.mvp.ui.extraclass.buycoursevideos;

import com.belrolin.mvp.base.SessionStore;

import org.json.JSONArray;

public interface BuyCourseRemoteSource extends SessionStore {
    void postContentPurchase(JSONArray typeId, String paymentId, String paymentMethod, double amount, double originalAmount, String type, String couponCode, ApiCallback callback);

    void createInstamojoOrder(double priceToPay, String description, ApiCallback callback);

    void updateWalletBalance(double dueAmount);

    void createPaytmOrder(double amount, ApiCallback callback);

    void payToAlias(String alias, double amount, ApiCallback callback);

    void postStandardPurchase(String paymentId, String additionalDetail, String paymentMethod, String amount, String type, String promoCode, ApiCallback callback);
}
