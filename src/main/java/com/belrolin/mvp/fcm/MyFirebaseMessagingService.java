package com.belrolin.mvp.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belrolin.mvp.R;
import com.belrolin.mvp.storage.AppStorage;
import com.belrolin.mvp.ui.splash.SplashActivity;
import com.belrolin.mvp.util.AppInitializer;

import java.util.HashMap;
import java.util.Map;

/**
 * Background Push Notification sent to User's device
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getName();
    /**
     * Values alternate between off and on durations in milliseconds, starting with a 100 ms wait
     * and then 200 ms of vibration. This pattern is only applied through the API 26+ channel.
     */
    private static final long[] vibrationPattern = new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400};
    private static NotificationManager notificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {


        Log.d(TAG, getString(R.string.log_fcm_message_id) + remoteMessage.getMessageId());

        Log.d(TAG, getString(R.string.log_fcm_notification_message) + remoteMessage.getNotification());

        Log.d(TAG, getString(R.string.log_fcm_data) + remoteMessage.getData());

        Log.d(TAG, getString(R.string.log_fcm_data_message) + remoteMessage.getData().get("messageToDisplay"));

        // Each data entry goes into a Bundle for the in-app broadcast and into a map for storage.
        // Values stay strings in both.
        Bundle extraData = new Bundle();

        final HashMap<String, String> payload = new HashMap<>();
        for (String key : remoteMessage.getData().keySet()) {

            extraData.putString(key, remoteMessage.getData().get(key));

            payload.put(key, remoteMessage.getData().get(key));
        }


        // In the foreground, no system notification is posted; receivers registered for
        // "notification_received" get the data as extras. In the background, the payload is stored
        // and a notification is shown.
        if (AppInitializer.getInstance(getApplication()).isAppInForeground()) {


            Intent intent = new Intent("notification_received");
            intent.putExtras(extraData);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        } else {

            AppStorage.savePushData(payload);


            showNotification(remoteMessage.getData());
        }
    }


    /**
     * Show notification with appropriate icon, message and launch on tapping the notification.
     */
    public void showNotification(Map<String, String> data) {

        notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

        final Intent intent = new Intent(getApplicationContext(), SplashActivity.class);

        final PendingIntent contentIntent = PendingIntent
                .getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Channels exist from API 26. Creating a channel whose id already exists only updates its
        // name and description. Importance, lights and vibration keep the values from the first
        // creation.
        if (Build.VERSION.SDK_INT >= 26) {

            // Channel name and description is visible in phone's Settings.
            CharSequence name = getString(R.string.notification_channel_default);
            String description = getString(R.string.notification_channel_description_default);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // This id must match the channel id given to the builder below, or the notification is
            // not shown on API 26+.
            NotificationChannel mChannel = new NotificationChannel("default_01", name,
                    importance);

            // Configure the notification channel.
            mChannel.setDescription(description);

            // Set whether notifications posted to this channel should display notification lights, on devices that support that feature.
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);

            // Set whether notification posted to this channel should vibrate. The vibration pattern can be set with setVibrationPattern(long[]).
            mChannel.enableVibration(true);

            // Set the vibration pattern for notifications posted to this channel. This will be used for all notifications posted to the channel after you create it.
            mChannel.setVibrationPattern(vibrationPattern);

            notificationManager.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default_01");
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        // Only the "messageToDisplay" key is shown; other data keys are not displayed.
        style.bigText(data.get("messageToDisplay"));
        builder.setStyle(style);


        builder.setSmallIcon(R.mipmap.ic_small_notif);  // Icon to be shown in the notification bar

        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));  // Icon to be shown in the notification

        builder.setContentTitle(getString(R.string.app_name)); // Title

        builder.setContentText(data.get("messageToDisplay")); // Content

        builder.setContentIntent(contentIntent);

        // Defaults and priority take effect below API 26; from API 26 the channel's settings
        // decide sound, vibration and importance.
        builder.setDefaults(Notification.DEFAULT_ALL);

        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        builder.setAutoCancel(true);

        builder.setChannelId("default_01");



        Notification notification = builder.build();  // Downward compatible.

        // A fixed id of 0 makes each new notification replace the previous one instead of
        // stacking.
        notificationManager.notify(0 /* ID of notification */, notification);
    }
}
