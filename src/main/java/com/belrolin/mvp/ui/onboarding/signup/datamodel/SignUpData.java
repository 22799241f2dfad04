/*
 * Holds the sign-up form fields as get/set pairs and moves them between screens as a Parcelable.
 * The only logic is marshalling: writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. Strings and the File
 * may be null; the int and double fields carry plain values.
 */
package com.belrolin.mvp.ui.onboarding.signup.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * Sign-up form fields carried between screens as a Parcelable. appVersion, latitude and longitude
 * are primitives, so when unset they read as 0, never null.
 */
public class SignUpData implements Parcelable{

    /**
     * password and confirmPassword both travel inside the parcel; nothing in this class compares
     * them.
     */
    private String name, email, mobile, countryCode, password, confirmPassword;
    /**
     * Sent with writeSerializable; a File serializes only its path, so the receiver gets the path
     * and not the image bytes.
     */
    private File profileImage;
    private String referralCode;
    private int appVersion;
    private String deviceType;
    private String address;
    private double latitude, longitude;
    private String socialPictureUrl;
    private String registrationType;
    private String socialAccountId;
    private String standardId;
    private String languageId;

    /**
     * Empty instance for the form to fill through setters; the Parcel constructor is only for
     * unmarshalling.
     */
    public SignUpData(){}


    public void setAddress(String address) {
        this.address = address;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setConfirmPassword(String confirmPassword) {
        this.confirmPassword = confirmPassword;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfileImage(File profileImage) {
        this.profileImage = profileImage;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public void setSocialAccountId(String socialAccountId) {
        this.socialAccountId = socialAccountId;
    }

    public void setSocialPictureUrl(String socialPictureUrl) {
        this.socialPictureUrl = socialPictureUrl;
    }

    public void setRegistrationType(String registrationType) {
        this.registrationType = registrationType;
    }

    public void setStandardId(String standardId) {
        this.standardId = standardId;
    }



    public String getAddress() {
        return address;
    }

    public int getAppVersion() {
        return appVersion;
    }

    public String getConfirmPassword() {
        return confirmPassword;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public File getProfileImage() {
        return profileImage;
    }

    public String getLanguageId() {
        return languageId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPassword() {
        return password;
    }

    public String getMobile() {
        return mobile;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getSocialAccountId() {
        return socialAccountId;
    }

    public String getSocialPictureUrl() {
        return socialPictureUrl;
    }

    public String getRegistrationType() {
        return registrationType;
    }

    public String getStandardId() {
        return standardId;
    }

    @Override
    public int describeContents() {
        // 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is a contract with SignUpData(Parcel). Reads are positional, so swapping two
        // writeString calls would silently swap the fields, for example putting email into name. A
        // new field must go in at the same position in both methods.
        parcel.writeString(name);
        parcel.writeString(email);
        parcel.writeString(mobile);
        parcel.writeString(countryCode);
        parcel.writeString(password);
        parcel.writeString(confirmPassword);
        // Written as Serializable, so a null File is written and read back as null.
        parcel.writeSerializable(profileImage);
        parcel.writeString(referralCode);
        // Primitives are written without a null marker; the reader must call readInt and
        // readDouble at exactly the matching positions.
        parcel.writeInt(appVersion);
        parcel.writeString(deviceType);
        parcel.writeString(address);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(socialPictureUrl);
        parcel.writeString(registrationType);
        parcel.writeString(socialAccountId);
        parcel.writeString(standardId);
        parcel.writeString(languageId);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel; newArray
     * supports typed arrays.
     */
    public static final Creator<SignUpData> CREATOR = new Creator<SignUpData>() {
        @Override
        public SignUpData createFromParcel(Parcel in) {
            return new SignUpData(in);
        }

        @Override
        public SignUpData[] newArray(int size) {
            return new SignUpData[size];
        }
    };

    protected SignUpData(Parcel in) {
        name = in.readString();
        email = in.readString();
        mobile  = in.readString();
        countryCode  = in.readString();
        password  = in.readString();
        confirmPassword = in.readString();
        // The cast matches the File written at this position; if the order drifted, this line
        // would throw ClassCastException or every later field would be misread.
        profileImage = (File) in.readSerializable();
        referralCode = in.readString();
        appVersion = in.readInt();
        deviceType = in.readString();
        address = in.readString();
        latitude  = in.readDouble();
        longitude = in.readDouble();
        socialPictureUrl = in.readString();
        registrationType = in.readString();
        socialAccountId = in.readString();
        standardId = in.readString();
        languageId = in.readString();
    }
}
