package com.belrolin.mvp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of the current-subscription call. A false status means no subscription.
 */
public class StudentSubscriptionDataResponse {

    @Expose
    @SerializedName("status")
    private boolean status;

    @Expose
    @SerializedName("data")
    private StudentSubscriptionData data;

    public boolean getStatus() {
        return status;
    }

    public StudentSubscriptionData getData() {
        return data;
    }
}
