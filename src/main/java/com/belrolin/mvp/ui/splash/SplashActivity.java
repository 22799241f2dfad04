/*
 * Splash screen that runs the startup chain before routing to the tutorial, welcome or dashboard
 * screen. It asks for phone-state and accounts permissions, reads a device identifier and hands it
 * to SplashPresenterImpl. The presenter then drives the root check, push token, version check and
 * session lookup, calling back into this activity through SplashView. Dialogs shown here feed the
 * chain again: retry buttons and activity results for request codes 1000 and 1001 re-enter the
 * presenter at the step that stopped. The presenter is attached in onCreate and detached in
 * onDestroy, and every routing method finishes this activity.
 */
package com.belrolin.mvp.ui.splash;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.belrolin.mvp.MyApplication;
import com.belrolin.mvp.R;
import com.belrolin.mvp.permission.ui.PermissionActivity;
import com.belrolin.mvp.dialog.ClickListener;
import com.belrolin.mvp.dialog.CustomAlertBuilder;
import com.belrolin.mvp.data.network.RetrofitClient;
import com.belrolin.mvp.ui.customview.ProgressWheel;
import com.belrolin.mvp.ui.dashboard.DashboardActivity;
import com.belrolin.mvp.ui.onboarding.welcome.WelcomeActivity;
import com.belrolin.mvp.ui.tutorial.TutorialActivity;
import com.belrolin.mvp.util.AppCloseService;
import com.belrolin.mvp.util.AppUtils;

import java.util.List;

public class SplashActivity extends PermissionActivity implements SplashView {

    private SplashPresenter presenter;
    /**
     * Both permissions are requested together under request code 2011, and readDeviceId runs only
     * once hasPermissions reports all of them held.
     */
    private final String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS};

    /**
     * Entry point of the chain; if permissions are missing, the chain waits for
     * onPermissionGranted or onPermissionDenied.
     */
    private void checkPermissions() {
        if (hasPermissions(permissions)) {
            readDeviceId();
        } else {
            requestPermissionsChecked(2011,
                    getString(R.string.splash_device_permission),
                    permissions);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme_Educt);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        startService(new Intent(this, AppCloseService.class));
        AppUtils.printKeyHash(this);

        final ProgressWheel progressWheel = findViewById(R.id.progressWheel);
        // The presenter must exist before checkPermissions runs, because readDeviceId calls it
        // synchronously when the permissions are already held.
        presenter = new SplashPresenterImpl(this, new SplashInteractorImpl(RetrofitClient.getApiRetrofit()));
        // Paired with detachView in onDestroy. Presenter callbacks check isViewAttached() before
        // touching the view.
        presenter.attachView();

        checkPermissions();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super runs first; detaching afterwards makes any late network or token callback skip the
        // view.
        presenter.detachView();
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> grantedPermissions) {
        // Request code 2011 comes from checkPermissions; granting it resumes the chain at
        // readDeviceId.
        switch (requestCode) {
            case 2001:
                presenter.checkAppVersion();
                break;
            case 2011:
                readDeviceId();
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> deniedPermissions) {
        // Denying 2011 calls checkPermissions again, so the request repeats until it is granted.
        switch (requestCode) {
            case 2001:
                presenter.checkAppVersion();
                break;
            case 2011:
                checkPermissions();
                break;
        }
    }

    @Override
    public void onPermissionPermanentlyDenied(int requestCode, List<String> deniedPermissions) {
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private void readDeviceId() {
        String deviceIdentifier;
        // Above API 28 the Settings.Secure ANDROID_ID is used; on API 28 and below, the
        // TelephonyManager device id is used, which relies on READ_PHONE_STATE from
        // checkPermissions.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            deviceIdentifier = Settings.Secure.getString(MyApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            deviceIdentifier = telephonyManager.getDeviceId();
        }
        // A null or empty identifier is not saved, but the chain still continues to the root check
        // either way.
        if (null != deviceIdentifier && !deviceIdentifier.isEmpty()) {
            presenter.saveDeviceId(deviceIdentifier);
        }
        presenter.checkRootAndProceed();
    }

    @Override
    public void continueSession() {
        presenter.checkSession();
    }

    @Override
    public void onTokenReady() {
        // Posted to the main thread so that checkAppVersion, and any dialog its result opens,
        // starts there whichever thread delivered the token.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                presenter.checkAppVersion();
            }
        });

    }

    @Override
    public void closeApp() {
        finish();
    }

    @Override
    public void showNoInternet() {
        CustomAlertBuilder customAlertBuilder = new CustomAlertBuilder(this);
        customAlertBuilder.setMessage(R.string.error_internet_not_connected);
        customAlertBuilder.setCancelable(false);
        // Retry re-runs initPushToken, which checks the network again and shows this dialog again
        // if still offline; because the dialog is not cancelable, retry is the only way on.
        customAlertBuilder.setPositiveButton(R.string.text_retry, new ClickListener() {
            @Override
            public void onClick() {
                presenter.initPushToken();
            }
        });
        customAlertBuilder.show();
    }

    @Override
    public void openTutorial() {
        startActivity(TutorialActivity.newIntent(this));
        finish();
    }

    @Override
    public void openDashboard() {
        // Extras from the launching intent are copied to the dashboard, defaulting to false, 0 or
        // null when absent; the flags clear the existing task so that back does not return to the
        // splash.
        Intent data = getIntent();
        Intent intent = new Intent(this, DashboardActivity.class)
                .putExtra("from_download_notification", data.getBooleanExtra("from_download_notification", false))
                .putExtra("item_name", data.getStringExtra("item_name"))
                .putExtra("sub_item_position", data.getIntExtra("sub_item_position", 0))
                .putExtra("sub_item_name", data.getStringExtra("sub_item_name"))
                .putExtra("start_id", data.getIntExtra("start_id", 0))
                .putExtra("progress", data.getIntExtra("progress", 0))
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void showUpdateDialog(String updateTitle, String updateMessage, boolean isForce) {
        final CustomAlertBuilder customAlertBuilder = new CustomAlertBuilder(this);
        customAlertBuilder.setTitle(updateTitle);
        customAlertBuilder.setMessage(updateMessage);
        customAlertBuilder.setPositiveButton(R.string.text_update, new ClickListener() {
            @Override
            public void onClick() {
                openStore();
            }
        });
        // Non-forced updates get a cancel button that continues to the session check; forced ones
        // offer only update, and the dialog cannot be dismissed otherwise.
        if (!isForce)
            customAlertBuilder.setNegativeButton(R.string.text_cancel, new ClickListener() {
                @Override
                public void onClick() {
                    continueSession();
                }
            });
        customAlertBuilder.setCancelable(false);
        customAlertBuilder.show();
    }

    /**
     * Opens the store page with request code 1001; onActivityResult then repeats the version
     * check, so a forced update keeps blocking while the reported critical version stays above
     * 138.
     */
    private void openStore() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.eductapp"));
        // If starting the market: URI throws, for example when no app handles it, the same intent
        // is retried with the web store URL.
        try {
            startActivityForResult(intent, 1001);
        } catch (Exception e) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.eductapp"));
            startActivityForResult(intent, 1001);
        }
    }

    @Override
    public void openWelcome() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean checkPlayServices() {
        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        final int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        // Returns true only for SUCCESS; any other result returns false, and initPushToken goes no
        // further.
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }

        // A resolvable error shows the Play services dialog under request code 1000, which
        // onActivityResult answers by retrying initPushToken; unresolvable errors show nothing.
        if (googleApiAvailability.isUserResolvableError(resultCode)) {
            final Dialog dialog = googleApiAvailability.getErrorDialog(this,
                    resultCode, 1000);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.show();
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1000 follows the Play services dialog and retries the push-token step; 1001 follows
        // the store and repeats the version check.
        switch (requestCode) {
            case 1000:
                presenter.initPushToken();
                break;
            case 1001:
                presenter.checkAppVersion();
                break;
        }
    }

    @Override
    public void showRootedDialog(SplashPresenter.RootDialogListener listener) {
        CustomAlertBuilder customAlertBuilder = new CustomAlertBuilder(this);
        customAlertBuilder.setMessage(R.string.error_device_rooted);
        customAlertBuilder.setCancelable(false);
        customAlertBuilder.setPositiveButton(R.string.text_proceed, new ClickListener() {
            @Override
            public void onClick() {
                listener.onProceed();
            }
        });
        customAlertBuilder.setNegativeButton(R.string.text_exit, new ClickListener() {
            @Override
            public void onClick() {
                listener.onExit();
            }
        });
        customAlertBuilder.show();
    }
}
