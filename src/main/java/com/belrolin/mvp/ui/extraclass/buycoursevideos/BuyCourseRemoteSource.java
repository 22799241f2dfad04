package com.belrolin.mvp.ui.extraclass.buycoursevideos;

import com.belrolin.mvp.base.SessionStore;

import org.json.JSONArray;

public interface BuyCourseRemoteSource extends SessionStore {
    void buyCourseVideos(JSONArray courseVideos, String tag, String methodCode, double totalAmount, double discountedAmount, String appliedPromoCode, String type, ApiCallback callback);

    void buyWithWallet(double amount, String gateway, ApiCallback callback);

    void fetchWalletBalance(double amount);

    void applyPromoCode(double finalAmount, ApiCallback callback);

    void buyWithPaymentId(String paymentId, double finalAmount, ApiCallback callback);

    void createPaytmOrder(String standardId, String languageId, String methodCode, String RND, String type, ApiCallback callback);
}
