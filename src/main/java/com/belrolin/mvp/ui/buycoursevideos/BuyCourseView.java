/*
 * Lists the screen actions the presenter drives: each provider's payment page, the parsed item
 * rows, purchase and transfer results, and amount or balance warnings, added to MvpView.
 */
package com.belrolin.mvp.ui.buycoursevideos;

import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.data.model.paymentPaytmResponse.PaymentPaytm;
import com.belrolin.mvp.ui.buycoursevideos.model.CourseVideo;

import java.util.ArrayList;

public interface BuyCourseView extends MvpView {

    void showMessage(int messageId);

    void showError(String error);

    void showInstamojoPage(String  url);

    void showPaytmPage(PaymentPaytm paytm);

    void showItems(ArrayList<CourseVideo> courseVideos);

    void onPaymentSuccess();

    void showTransferSuccess(String promoCode, double amount);

    void showInvalidAmount();

    void showInsufficientBalance();
}
