/*
 * Holds a balance amount parsed from the JSON key "balance".
 */
package com.belrolin.mvp.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BalanceResponse {

    @SerializedName("balance")
    @Expose
    private double balance;

    public double getBalance() {
        return balance;
    }
}
