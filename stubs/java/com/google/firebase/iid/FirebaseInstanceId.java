/*
 * Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid). The served library asks
 * Google Play services for the token, which is not there under Robolectric, so this one hands
 * back a token of its own for this install.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        return token;
    }
}
