/*
 * Holds the edit-profile form's values for EditProfilePresenterImpl, which validates them and
 * compares them with the saved profile. It only stores what its setters are given.
 */
package com.belrolin.mvp.ui.editprofile.form;

import com.belrolin.mvp.data.model.Image;

public class ProfileForm {

    private String name, address, countryCode, phone, email;

    private Image image;

    /**
     * Primitive doubles default to 0.0, so coordinates that were never set are sent as "0.0"
     * whenever the address counts as changed.
     */
    private double latitude, longitude;


    public String getAddress() {
        return address;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public Image getImage() {
        return image;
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

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCountryCode(String code) {
        this.countryCode = code;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Its name differs from the field it sets: it fills phone, which getPhone returns.
     */
    public void setMobile(String mobile) {
        this.phone = mobile;
    }
}
