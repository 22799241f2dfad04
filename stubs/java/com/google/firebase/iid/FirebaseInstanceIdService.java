/*
 * Stand-in for Firebase Instance ID's token-refresh service (com.google.firebase:firebase-iid):
 * the service the app's manifest entry starts, with the callback the app overrides.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
