/*
 * Hands the FCM device token to one waiting caller: a non-empty cached token is saved and
 * delivered at once, otherwise the callback waits in a shared static slot while a 20-second timer
 * runs. A refresh with a non-null token, or the timer, takes the callback from the slot under the
 * class lock, so the callback gets at most one call. A newer request replaces the waiting
 * callback, and the replaced callback gets neither call.
 */
package com.belrolin.mvp.fcm;

import android.os.Handler;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.belrolin.mvp.storage.AppStorage;

/**
 * Handles FCM token retrieval.
 *
 * Usage:
 *   MyFirebaseInstanceIdService.requestToken(new TokenCallback() {
 *       @Override public void onTokenReceived(String token) { ... }
 *       @Override public void onTokenTimeout() { ... }
 *   });
 */
public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = MyFirebaseInstanceIdService.class.getSimpleName();
    private static Handler handler = new Handler();
    private static TokenCallback pendingCallback;

    private static void cancelTimeout() {
        // Passing null removes every pending runnable on the shared handler, which drops any armed
        // timeout.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Synchronized so the refresh path and the timer cannot both take the same callback; whichever
     * comes second gets null.
     */
    private static synchronized TokenCallback takePendingCallback() {
        TokenCallback callback = pendingCallback;
        pendingCallback = null;
        cancelTimeout();
        return callback;
    }

    public static void requestToken(TokenCallback callback) {
        deliverToken(callback);
    }

    /**
     * Delivers the current token right away, or waits for a token refresh until the timeout fires.
     */
    public static void deliverToken(TokenCallback callback) {

        String cachedToken = FirebaseInstanceId.getInstance().getToken();

        // An empty token counts as missing and falls through to waiting.
        if (cachedToken != null && !cachedToken.isEmpty()) {
            AppStorage.saveDeviceToken(cachedToken);
            callback.onTokenReceived(cachedToken);
            return;
        }

        synchronized (MyFirebaseInstanceIdService.class) {
            // Without this, an older queued timer would fire early against the newly stored
            // callback.
            cancelTimeout();
            pendingCallback = callback;
            scheduleTimeout();
        }
    }


    private static void scheduleTimeout() {
        // Reports a timeout 20000 ms later only if no token was delivered in between.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TokenCallback callback = takePendingCallback();
                if (callback != null) {
                    callback.onTokenTimeout();
                }
            }
        }, 20000);
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "FCM token refreshed");

        if (refreshedToken != null) {
            AppStorage.saveDeviceToken(refreshedToken);
        }

        // A null refreshed token leaves the callback pending, so it can still time out.
        TokenCallback callback = refreshedToken != null ? takePendingCallback() : null;
        if (callback != null) {
            callback.onTokenReceived(refreshedToken);
        }
    }


}
