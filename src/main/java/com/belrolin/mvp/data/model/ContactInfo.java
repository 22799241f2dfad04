/*
 * Gson model filled from one JSON object with five string fields. The getters hand back the raw
 * strings with no formatting, so joining the phone prefix and number is left to the caller.
 */
package com.belrolin.mvp.data.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Contact details and the terms text, both from the contact-us call.
 */
public class ContactInfo {

    @Expose
    @SerializedName("phonePrefix")
    private String phonePrefix;

    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("address")
    private String address;

    /**
     * The terms and conditions as HTML.
     */
    @Expose
    @SerializedName("content")
    private String content;

    /**
     * Kept apart from the number; getPhoneNumber() does not include it.
     */
    public String getPhonePrefix() {
        return phonePrefix;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }
}
