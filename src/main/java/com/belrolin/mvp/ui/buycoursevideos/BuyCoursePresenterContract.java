/*
 * Declares the purchase operations (promo code, wallet payment, online checkout, purchase
 * submission and wallet balance update) on top of SessionStore. The first four report their
 * outcome through a SessionStore.ApiCallback instead of a return value.
 */
package com.belrolin.mvp.ui.buycoursevideos;

import org.json.JSONArray;

import com.belrolin.mvp.base.SessionStore;

public interface BuyCoursePresenterContract extends SessionStore {
    void applyPromoCode(String promoCode, double totalAmount, SessionStore.ApiCallback callback);
    void payWithWallet(double totalAmount, String purchaseType, SessionStore.ApiCallback callback);
    void checkoutOnline(double totalAmount, SessionStore.ApiCallback callback);
    void submitPurchase(JSONArray purchaseSchedule, String tranactionId, String orderType, double totalAmount, double amountDue, String status, String purchaseType, SessionStore.ApiCallback callback);
    void updateWalletBalance(double remainingBalance);
}
