/*
 * Plain value holder filled once through its constructor and read through getters, with no
 * setters. When built by FacebookLoginHelper, phoneNumber is always null, email and pictureUrl may
 * be null, and names may be empty.
 */
package com.belrolin.mvp.util.facebookutil;

/**
 * The Facebook profile fields read from the Graph "me" request, plus the access token.
 */
public class FbUserDetails {

    /**
     * Graph user id, or the access token's user id when the profile has none.
     */
    private String id;
    private String firstName;
    private String lastName;
    private String email;
    private String phoneNumber;
    private String pictureUrl;
    /**
     * Token string of the login that produced these details.
     */
    private String accessToken;

    public FbUserDetails(String id, String firstName, String lastName, String email,
                         String phoneNumber, String pictureUrl, String accessToken) {
        this.id = id;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.pictureUrl = pictureUrl;
        this.accessToken = accessToken;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
