/*
 * Gson model of one subscription record, filled by field name through @SerializedName. Each getter
 * returns the parsed value as it is, or null where the JSON lacks that key.
 */
package com.belrolin.mvp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The student's current subscription: expiry, plan type and the subscribed standard.
 */
public class StudentSubscriptionData {

    @Expose
    @SerializedName("expiryDate")
    private String expiryDate;

    @Expose
    @SerializedName("planType")
    private String planType;

    @Expose
    @SerializedName("standards")
    private Standard standards;

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getPlanType() {
        return planType;
    }

    public Standard getStandards() {
        return standards;
    }

    /**
     * Nested object under the "standards" key. Despite the plural key it is parsed as one object,
     * not a list.
     */
    public static class Standard {

        @Expose
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }
    }
}
