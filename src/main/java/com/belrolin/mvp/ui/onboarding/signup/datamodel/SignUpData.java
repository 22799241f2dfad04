package com.belrolin.mvp.ui.onboarding.signup.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * Sign-up form fields carried between screens as a Parcelable. age, latitude and longitude are
 * primitives, so when unset they read as 0, never null.
 */
public class SignUpData implements Parcelable{

    private String email, firstName, lastName, password, phone, countryCode;
    private File profileImage;
    private String gender;
    private int age;
    private String city;
    private String country;
    private double latitude, longitude;
    private String referralCode;
    private String socialId;
    private String zipCode;
    private String deviceToken;
    private String socialSource;

    public SignUpData(){}


    public void setCountry(String country) {
        this.country = country;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setProfileImage(File profileImage) {
        this.profileImage = profileImage;
    }

    public void setSocialSource(String socialSource) {
        this.socialSource = socialSource;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }



    public String getCountry() {
        return country;
    }

    public int getAge() {
        return age;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getPassword() {
        return password;
    }

    public String getCity() {
        return city;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getEmail() {
        return email;
    }

    public File getProfileImage() {
        return profileImage;
    }

    public String getSocialSource() {
        return socialSource;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getPhone() {
        return phone;
    }

    public String getLastName() {
        return lastName;
    }

    public String getGender() {
        return gender;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public String getSocialId() {
        return socialId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order here must match the Parcel constructor field for field. Adding, removing
        // or reordering a field in only one place shifts every later value.
        parcel.writeString(email);
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(password);
        parcel.writeString(phone);
        parcel.writeString(countryCode);
        // File is written as a Serializable. A null image is written and read back as null.
        parcel.writeSerializable(profileImage);
        parcel.writeString(gender);
        parcel.writeInt(age);
        parcel.writeString(city);
        parcel.writeString(country);
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeString(referralCode);
        parcel.writeString(socialId);
        parcel.writeString(zipCode);
        parcel.writeString(deviceToken);
        parcel.writeString(socialSource);
    }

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

    /**
     * Reads in exactly the order writeToParcel writes. Keep the two in step.
     */
    protected SignUpData(Parcel in) {
        email = in.readString();
        firstName = in.readString();
        lastName  = in.readString();
        password  = in.readString();
        phone  = in.readString();
        countryCode = in.readString();
        // The cast is needed because readSerializable returns Serializable.
        profileImage = (File) in.readSerializable();
        gender = in.readString();
        age = in.readInt();
        city = in.readString();
        country = in.readString();
        latitude  = in.readDouble();
        longitude = in.readDouble();
        referralCode = in.readString();
        socialId = in.readString();
        zipCode = in.readString();
        deviceToken = in.readString();
        socialSource = in.readString();
    }
}
