package com.belrolin.mvp.fcm;

/**
 * Callback interface for receiving FCM token.
 */
public interface TokenCallback {

    /**
     * Called when the device token is successfully received.
     *
     * @param token the FCM device token
     */
    void onTokenReceived(String token);

    /**
     * Called when the FCM token could not be retrieved within the timeout period.
     */
    void onTokenTimeout();
}
