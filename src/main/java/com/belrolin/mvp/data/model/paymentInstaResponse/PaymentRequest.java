/*
 * Describes a created payment request: timestamps, repeat-payment, email and SMS flags, status,
 * purpose, amount, id and the long url. Gson maps each exposed field from its snake_case key, and
 * the object is copied through a Parcel in a fixed field order; the long url is the only value
 * with a getter.
 */
package com.belrolin.mvp.data.model.paymentInstaResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentRequest implements Parcelable {

    @Expose
    @SerializedName("modified_at")
    private String modifiedAt;

    @Expose
    @SerializedName("created_at")
    private String createdAt;

    @Expose
    @SerializedName("allow_repeated_payments")
    private boolean allowRepeatedPayments;

    @Expose
    @SerializedName("longurl")
    private String longUrl;

    @Expose
    @SerializedName("send_email")
    private boolean sendEmail;

    @Expose
    @SerializedName("send_sms")
    private boolean sendSms;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("purpose")
    private String purpose;

    /**
     * Held as a string, so the amount's text is kept exactly as received rather than being
     * converted to a floating-point number.
     */
    @Expose
    @SerializedName("amount")
    private String amount;

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Reads in the same order as writeToParcel. The three flags come back from single bytes, where
     * nonzero means true, interleaved with the strings at their declared positions.
     */
    protected PaymentRequest(Parcel in) {
        modifiedAt = in.readString();
        createdAt = in.readString();
        allowRepeatedPayments = in.readByte() != 0;
        longUrl = in.readString();
        sendEmail = in.readByte() != 0;
        sendSms = in.readByte() != 0;
        status = in.readString();
        purpose = in.readString();
        amount = in.readString();
        id = in.readString();
    }

    public static final Creator<PaymentRequest> CREATOR = new Creator<PaymentRequest>() {
        @Override
        public PaymentRequest createFromParcel(Parcel in) {
            return new PaymentRequest(in);
        }

        @Override
        public PaymentRequest[] newArray(int size) {
            return new PaymentRequest[size];
        }
    };

    public String getLongUrl() {
        return longUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(modifiedAt);
        parcel.writeString(createdAt);
        // Each flag goes out as byte 1 or 0, matching the readByte() != 0 reads in the
        // constructor.
        parcel.writeByte((byte) (allowRepeatedPayments ? 1 : 0));
        parcel.writeString(longUrl);
        parcel.writeByte((byte) (sendEmail ? 1 : 0));
        parcel.writeByte((byte) (sendSms ? 1 : 0));
        parcel.writeString(status);
        parcel.writeString(purpose);
        parcel.writeString(amount);
        parcel.writeString(id);
    }
}
