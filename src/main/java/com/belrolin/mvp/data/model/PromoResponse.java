/*
 * Holds a promo id and discount amount parsed from the JSON keys "promoID" and "amount".
 */
package com.belrolin.mvp.data.model;

import com.google.gson.annotations.SerializedName;

public class PromoResponse {

    @SerializedName("promoID")
    private String promoId;

    @SerializedName("amount")
    private double amount;

    public double getAmount() {
        return amount;
    }

    public String getPromoId() {
        return promoId;
    }
}
