/*
 * Holds the payment parameters from a server response, with Gson mapping each upper-case JSON key
 * onto a String field and the getters returning them unchanged. The same object can pass between
 * Android components as a Parcelable. writeToParcel writes the eleven strings in a fixed order,
 * and the Parcel constructor reads them back in that same order, which is not the order the fields
 * are declared in.
 */
package com.belrolin.mvp.data.model.paymentPaytmResponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentPaytm implements Parcelable {

    @SerializedName("CALLBACK_URL")
    @Expose
    private String callbackUrl;

    @SerializedName("CHANNEL_ID")
    @Expose
    private String channelId;

    @SerializedName("CHECKSUMHASH")
    @Expose
    private String checksumHash;

    @SerializedName("CUST_ID")
    @Expose
    private String custId;

    @SerializedName("EMAIL")
    @Expose
    private String email;

    @SerializedName("INDUSTRY_TYPE_ID")
    @Expose
    private String industryTypeId;

    @SerializedName("MID")
    @Expose
    private String mid;

    @SerializedName("MOBILE_NO")
    @Expose
    private String mobileNo;

    @SerializedName("ORDER_ID")
    @Expose
    private String orderId;

    /**
     * The amount stays as text, so whatever digits and decimal places the JSON carries pass
     * through unchanged, with no rounding by a numeric type.
     */
    @SerializedName("TXN_AMOUNT")
    @Expose
    private String txnAmount;

    @SerializedName("WEBSITE")
    @Expose
    private String website;

    /**
     * Parcel strings carry no field names, so the reads here must match writeToParcel one for one;
     * swapping two reads would silently put, say, the order id into mobileNo. A string written as
     * null comes back as null.
     */
    protected PaymentPaytm(Parcel in) {
        checksumHash = in.readString();
        callbackUrl = in.readString();
        orderId = in.readString();
        mobileNo = in.readString();
        email = in.readString();
        website = in.readString();
        txnAmount = in.readString();
        channelId = in.readString();
        industryTypeId = in.readString();
        custId = in.readString();
        mid = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild instances; newArray returns an array of
     * nulls for the framework to fill.
     */
    public static final Creator<PaymentPaytm> CREATOR = new Creator<PaymentPaytm>() {
        @Override
        public PaymentPaytm createFromParcel(Parcel in) {
            return new PaymentPaytm(in);
        }

        @Override
        public PaymentPaytm[] newArray(int size) {
            return new PaymentPaytm[size];
        }
    };

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChecksumHash() {
        return checksumHash;
    }

    public String getCustId() {
        return custId;
    }

    public String getEmail() {
        return email;
    }

    public String getIndustryTypeId() {
        return industryTypeId;
    }

    public String getMid() {
        return mid;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTxnAmount() {
        return txnAmount;
    }

    public String getWebsite() {
        return website;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checksumHash);
        dest.writeString(callbackUrl);
        dest.writeString(orderId);
        dest.writeString(mobileNo);
        dest.writeString(email);
        dest.writeString(website);
        dest.writeString(txnAmount);
        dest.writeString(channelId);
        dest.writeString(industryTypeId);
        dest.writeString(custId);
        dest.writeString(mid);
    }
}
