/*
 * Holds a plain mutable payment outcome made up of an id, a success flag and a token. It has no
 * Gson or Parcelable mapping and is filled only through its setters.
 */
package com.belrolin.mvp.data.model;

public class PaymentResult {
    private String paymentId;
    private boolean success;
    private String paymentToken;

    public String getPaymentId() {
        return paymentId;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }
}
