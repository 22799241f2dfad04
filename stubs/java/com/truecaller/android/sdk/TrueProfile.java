/*
 * Stand-in for the Truecaller SDK's TrueProfile (com.truecaller.android.sdk), which is not
 * served: the profile a Truecaller user shares, with the fields the app reads.
 */
package com.truecaller.android.sdk;

public class TrueProfile {

    public String firstName;
    public String lastName;
    public String email;
    public String avatarUrl;
    public String phoneNumber;
    /** ISO code of the user's country, e.g. "IN". */
    public String countryCode;
    public String requestNonce;
}
