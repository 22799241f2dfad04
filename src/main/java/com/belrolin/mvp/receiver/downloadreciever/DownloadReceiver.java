/*
 * Passes download broadcasts to one static listener, choosing the method by intent action. A
 * completion passes the file id and name, a progress update passes the progress and the id, and a
 * refresh passes only the id. A broadcast with no action or an unknown action is dropped, and so
 * is any broadcast that arrives while no listener is set.
 */
package com.belrolin.mvp.receiver.downloadreciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives download broadcast intents and routes them to the registered listener.
 */
public class DownloadReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every receiver instance, and setting a new listener replaces the
     * old one.
     */
    private static DownloadListener listener;

    public static void setListener(DownloadListener downloadListener) {
        listener = downloadListener;
    }

    public static void clearListener() {
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Read before the checks and passed on as is, so it may be null.
        String serviceFileId = intent.getStringExtra("service_file_id");

        if (action == null || listener == null) {
            return;
        }

        switch (action) {
            case "DOWNLOAD_COMPLETE":
                String serviceFileName = intent.getStringExtra("service_file_name");
                listener.onDownloadComplete(serviceFileId, serviceFileName);
                break;

            case "UPDATE_PROGRESS":
                // A missing progress extra is read as 0.
                int downloadProgress = intent.getIntExtra("download_progress", 0);
                listener.onProgressUpdate(downloadProgress, serviceFileId);
                break;

            case "REFRESH_DOWNLOADING_ITEM":
                listener.onItemRefresh(serviceFileId);
                break;
        }
    }
}
