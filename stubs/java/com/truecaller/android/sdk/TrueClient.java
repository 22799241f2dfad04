/*
 * Stand-in for the Truecaller SDK's TrueClient (com.truecaller.android.sdk), which is not served.
 * The real client asks the Truecaller app for the user's profile; that app is not here, so this
 * one answers on the main thread that the profile is not available (onFailureProfileShared),
 * unless a test has handed it a profile with setSharedProfile, which it then shares.
 */
package com.truecaller.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class TrueClient {

    private static TrueProfile sharedProfile;

    private final ITrueCallback callback;
    private String requestNonce;

    public TrueClient(Context context, ITrueCallback callback) {
        this.callback = callback;
    }

    /** For tests: the profile the next requests share; null makes them fail again. */
    public static void setSharedProfile(TrueProfile profile) {
        sharedProfile = profile;
    }

    public void getTruecallerUserProfile(Activity activity) {
        final TrueProfile profile = sharedProfile;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (profile == null) {
                    callback.onFailureProfileShared(new TrueError(TrueError.ERROR_TYPE_NOT_AVAILABLE));
                } else {
                    if (profile.requestNonce == null) {
                        profile.requestNonce = requestNonce;
                    }
                    callback.onSuccesProfileShared(profile);
                }
            }
        });
    }

    public String generateRequestNonce() {
        requestNonce = UUID.randomUUID().toString();
        return requestNonce;
    }

    /** No Truecaller screen is ever started here, so no result is ours to handle. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
