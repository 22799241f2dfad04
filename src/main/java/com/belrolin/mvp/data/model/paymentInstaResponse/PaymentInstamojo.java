/*
 * Wraps the response to a payment-request creation: a success flag and the PaymentRequest details,
 * which Gson maps from success and payment_request. Expose marks both fields for Gson instances
 * that are set to handle only exposed fields.
 */
package com.belrolin.mvp.data.model.paymentInstaResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentInstamojo implements Parcelable {

    @Expose
    @SerializedName("payment_request")
    private PaymentRequest paymentRequest;

    @Expose
    @SerializedName("success")
    private boolean success;

    protected PaymentInstamojo(Parcel in) {
        success = in.readByte() != 0;
        // readValue reads the type tag that writeValue put first, so a null paymentRequest
        // round-trips as null, and the cast holds because that tag rebuilds a PaymentRequest
        // through its CREATOR.
        paymentRequest = (PaymentRequest) in.readValue(PaymentRequest.class.getClassLoader());
    }

    public static final Creator<PaymentInstamojo> CREATOR = new Creator<PaymentInstamojo>() {
        @Override
        public PaymentInstamojo createFromParcel(Parcel in) {
            return new PaymentInstamojo(in);
        }

        @Override
        public PaymentInstamojo[] newArray(int size) {
            return new PaymentInstamojo[size];
        }
    };

    public PaymentRequest getPaymentRequest() {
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
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeByte((byte) (success ? 1 : 0));
        parcel.writeValue(paymentRequest);
    }
}
