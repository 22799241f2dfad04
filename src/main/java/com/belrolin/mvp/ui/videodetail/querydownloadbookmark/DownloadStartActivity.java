/*
 * Opens briefly to start and bind MyService for the file details in its intent, then finishes at
 * once. When the intent carries is_service_stop, it instead binds again with the connection saved
 * by an earlier start and finishes through onPause. The connection and the list of connected
 * services are static, so they outlive each instance and are shared by all of them.
 */
package com.belrolin.mvp.ui.videodetail.querydownloadbookmark;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;

import com.belrolin.mvp.base.BaseActivity;
import com.belrolin.mvp.util.MyService;

import java.util.ArrayList;

public class DownloadStartActivity extends BaseActivity {

    private Intent serviceIntent;
    private boolean isBound;
    private boolean shouldFinishOnPause;
    private static ServiceConnection serviceConnection;
    private static ArrayList<MyService> downloadedServices = new ArrayList<>();


    private boolean isServiceStopRequested() {
        if (getIntent().getBooleanExtra("is_service_stop", false)) {
            int startId = getIntent().getIntExtra("start_id", -1);
            String fileId = getIntent().getStringExtra("file_id");
        }
        return getIntent().getBooleanExtra("is_service_stop", false);
    }

    void bindAndStartService() {
        Intent intent = getIntent();
        serviceIntent = new Intent(this, MyService.class);
        serviceIntent.putExtra("file_details", (Parcelable) intent.getParcelableExtra("file_details"));
        // The service is bound with BIND_AUTO_CREATE before it is started, and finish is called
        // right away; releaseService drops the binding in onDestroy.
        bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
        startService(serviceIntent);
        isBound = true;
        shouldFinishOnPause = false;
        finish();
    }

    void releaseService() {
        if (isBound) {
            unbindService(serviceConnection);
            isBound = false;
        }
    }

    /**
     * Each connected service is added to the static list.
     */
    private static ServiceConnection createServiceConnection() {
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                MyService downloadService = ((MyService.LocalBinder) service).getService();
                downloadedServices.add(downloadService);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                downloadedServices = null;
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isServiceStopRequested()) {
            serviceConnection = createServiceConnection();
            bindAndStartService();
        } else {
            shouldFinishOnPause = true;
            // Rebinding can happen only when an earlier start saved a connection; otherwise
            // isBound stays false.
            if (serviceConnection != null) {
                isBound = bindService(new Intent(this, MyService.class), serviceConnection, BIND_AUTO_CREATE);
            }
            // Called directly so that, with shouldFinishOnPause set, it unbinds and finishes at
            // once.
            onPause();
        }
    }

    @Override
    protected void onDestroy() {
        releaseService();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shouldFinishOnPause) {
            releaseService();
            finish();
        }
    }
}
