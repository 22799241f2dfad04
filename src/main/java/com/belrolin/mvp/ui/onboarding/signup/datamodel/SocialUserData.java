/*
 * Carries one social profile (Facebook, Google or Truecaller) to the first sign-up step as a
 * Parcelable. The sign-up presenter fills it through setters, and the receiving screen reads it
 * through getters. writeToParcel and the Parcel constructor must keep the same field order,
 * because Parcel reads are positional.
 */
package com.belrolin.mvp.ui.onboarding.signup.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class SocialUserData implements Parcelable{
    private String name;
    private String email;
    private String phoneNumber;
    /**
     * Not set for Truecaller profiles, so it stays null for them.
     */
    private String socialId;
    private String avatarUrl;
    private String loginType;
    /**
     * Set only for Truecaller: the phone number with the dial code removed, for example
     * "9876543210". It is null for the other sources.
     */
    private String localNumber;
    /**
     * Holds a dial code such as "+91", not an ISO code; it is also set only for Truecaller.
     */
    private String countryCode;

    public SocialUserData(){}

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getLocalNumber() {
        return localNumber;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getLoginType() {
        return loginType;
    }


    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocalNumber(String localNumber) {
        this.localNumber = localNumber;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Eight strings in this exact order; SocialUserData(Parcel) reads them back one for one,
        // so adding a field means changing both methods in step.
        parcel.writeString(name);
        parcel.writeString(email);
        parcel.writeString(phoneNumber);
        parcel.writeString(socialId);
        parcel.writeString(avatarUrl);
        parcel.writeString(loginType);
        parcel.writeString(localNumber);
        parcel.writeString(countryCode);
    }

    public static final Creator<SocialUserData> CREATOR = new Creator<SocialUserData>() {
        @Override
        public SocialUserData createFromParcel(Parcel in) {
            return new SocialUserData(in);
        }

        @Override
        public SocialUserData[] newArray(int size) {
            return new SocialUserData[size];
        }
    };

    protected SocialUserData(Parcel in) {
        name = in.readString();
        email = in.readString();
        phoneNumber = in.readString();
        socialId = in.readString();
        avatarUrl = in.readString();
        loginType = in.readString();
        localNumber  = in.readString();
        countryCode  = in.readString();
    }
}
