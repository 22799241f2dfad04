/*
 * Wraps a success flag and a nested RazorPaymentRequest from a JSON response, and lets the pair
 * pass between Android components as a Parcelable. The nested request goes through the Parcel's
 * generic value format, which in turn calls that class's own writeToParcel and CREATOR.
 */
package com.belrolin.mvp.data.model.paymentRazorResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentRazorPay implements Parcelable {

    @SerializedName("payment_request")
    @Expose
    private RazorPaymentRequest paymentRequest;

    @SerializedName("success")
    @Expose
    private boolean success;

    /**
     * Reads the byte and the payment request that writeToParcel writes. Any nonzero byte counts as true.
     */
    protected PaymentRazorPay(Parcel in) {
        success = in.readByte() != 0;
        // readValue needs RazorPaymentRequest's class loader to resolve the class name that
        // writeValue recorded; a request written as null comes back as null.
        paymentRequest = (RazorPaymentRequest) in.readValue(RazorPaymentRequest.class.getClassLoader());
    }

    public static final Creator<PaymentRazorPay> CREATOR = new Creator<PaymentRazorPay>() {
        @Override
        public PaymentRazorPay createFromParcel(Parcel in) {
            return new PaymentRazorPay(in);
        }

        @Override
        public PaymentRazorPay[] newArray(int size) {
            return new PaymentRazorPay[size];
        }
    };

    public RazorPaymentRequest getPaymentRequest() {
        return paymentRequest;
    }

    public boolean getSuccess() {
        return success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte, 1 or 0, followed by the payment request.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeValue(paymentRequest);
    }
}
