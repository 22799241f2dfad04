/*
 * Carries the amount and id of a payment request, filled from JSON by Gson and nested inside
 * PaymentRazorPay, both in JSON and in parcels.
 */
package com.belrolin.mvp.data.model.paymentRazorResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RazorPaymentRequest implements Parcelable {

    @SerializedName("amount")
    @Expose
    private String amount;

    /**
     * The JSON key is id while the field is requestId, so the annotation alone ties the two
     * together.
     */
    @SerializedName("id")
    @Expose
    private String requestId;

    /**
     * Reads amount, then requestId, the same order writeToParcel writes them; an amount missing
     * from the JSON stays null and parcels as null.
     */
    protected RazorPaymentRequest(Parcel in) {
        amount = in.readString();
        requestId = in.readString();
    }

    public static final Creator<RazorPaymentRequest> CREATOR = new Creator<RazorPaymentRequest>() {
        @Override
        public RazorPaymentRequest createFromParcel(Parcel in) {
            return new RazorPaymentRequest(in);
        }

        @Override
        public RazorPaymentRequest[] newArray(int size) {
            return new RazorPaymentRequest[size];
        }
    };

    public String getAmount() {
        return amount;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(amount);
        dest.writeString(requestId);
    }
}
