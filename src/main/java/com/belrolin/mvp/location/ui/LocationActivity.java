/*
 * Gets the device location for a subclass, which receives each fix through onLocationReceived.
 * startLocationTracking stores the request and mode, then asks for fine and coarse location
 * permission. Once permission is granted, the code either starts fetching or first checks the
 * device location settings with Play services. That check offers the system resolution dialog up
 * to three times before it shows an app dialog that opens the system location settings. Fetching
 * is either continuous updates or a single last-known fix with a one-shot update fallback. onPause
 * removes callbacks, and onResume restarts the flow while locationRequested is set.
 */
package com.belrolin.mvp.location.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.belrolin.mvp.R;
import com.belrolin.mvp.base.MvpView;
import com.belrolin.mvp.permission.ui.PermissionActivity;
import com.belrolin.mvp.dialog.ClickListener;
import com.belrolin.mvp.dialog.CustomAlertBuilder;

import java.util.List;

public abstract class LocationActivity extends PermissionActivity implements MvpView {

    /**
     * Set only by startLocationTracking and never cleared here. It gates the settings success
     * path, onActivityResult and the restart in onResume, so nothing is fetched before tracking
     * starts.
     */
    private boolean locationRequested;
    private boolean useLocationUpdates;
    private boolean forceGps;
    /**
     * Used by the updates callback, the fallback callback and the settings request built in
     * startLocationTracking.
     */
    private LocationRequest locationRequest;
    /**
     * Non-null while the app's own settings dialog is showing, so repeated calls to
     * showLocationSettingsDialog do not stack dialogs. It is cleared only when Ok is tapped.
     */
    private CustomAlertBuilder settingsDialog;
    private FusedLocationProviderClient fusedClient;
    private LocationCallback locationCallback;
    /**
     * Kept apart from locationCallback so onPause can remove a pending one-shot fallback in either
     * mode.
     */
    private LocationCallback fallbackCallback;
    private LocationSettingsRequest.Builder settingsRequest;

    protected abstract void onLocationReceived(Location location);

    /**
     * Counts resolution dialogs the user cancelled. RESULT_CANCELED adds one and RESULT_OK resets
     * it to zero.
     */
    private int settingsAttempts;
    /**
     * Kept so onResume can ask for permission again with the same text.
     */
    private String rationale;

    /**
     * EasyPermissions counts these as held only when both are granted, so coarse-only access still
     * counts as missing.
     */
    private final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest
            .permission.ACCESS_COARSE_LOCATION};

    private void checkLocationSettings() {
        // Runs asynchronously, and the outcome arrives in one of the two listeners below.
        Task<LocationSettingsResponse> locationSettingsResponse = LocationServices.getSettingsClient(this)
                .checkLocationSettings(settingsRequest.build());
        locationSettingsResponse.addOnSuccessListener(new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Location settings are satisfied
                if (locationRequested) {
                    requestLocation();
                }
            }
        });
        locationSettingsResponse.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ResolvableApiException) {
                    /*
                     * Location settings are not satisfied, but this can be fixed
                     * by showing the user a dialog
                     */
                    try {
                        // At 0, 1 and 2 attempts the system dialog is shown. Each cancel bumps the
                        // count in onActivityResult, and onResume re-runs this check. After the
                        // third cancel the count is 3, so this branch opens the app's own dialog
                        // instead.
                        if (settingsAttempts < 3) {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            // 2002 is the request code onActivityResult checks for.
                            resolvable.startResolutionForResult(LocationActivity.this, 2002);

                        } else {
                            showLocationSettingsDialog();
                        }

                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    private boolean isLocationEnabled() {
        LocationManager manager = (LocationManager) getSystemService(
                Context.LOCATION_SERVICE);

        // With forceGps, a disabled GPS provider fails the check at once. In every mode the
        // network provider must also be on, so GPS on with network off returns false.
        if (forceGps && !manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    @SuppressLint("MissingPermission")
    private void requestLocationUpdates() {
        // Removing the previous callback first keeps at most one updates callback registered,
        // since onResume calls this on every resume.
        if (locationCallback != null) {
            fusedClient.removeLocationUpdates(locationCallback);
        }
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // One result can carry several locations, and each one is delivered in order.
                for (Location location : locationResult.getLocations()) {
                    onLocationReceived(location);
                }
            }
        };
        fusedClient.requestLocationUpdates(locationRequest, locationCallback, null);
    }

    @SuppressLint("MissingPermission")
    private void requestLastLocation() {
        // Passing the activity makes the Task drop this listener when the activity stops.
        fusedClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // getLastLocation may yield null when no fix is cached. That case goes through the
                // fallback, so this method can run more than once for one request.
                if (location != null) {
                    onLocationReceived(location);

                } else {
                    // request fallback method in case last location is -> null
                    requestLocationFallback();
                }
            }
        });
    }

    private void requestLocation() {
        if (useLocationUpdates) {
            requestLocationUpdates();

        } else {
            requestLastLocation();
        }
    }

    /**
     * The callback only prompts the provider to produce a fix and removes itself on the first
     * result. The last location is then read again.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationFallback() {
        // Fallback: request updates once, then read the last location again
        if (fallbackCallback != null) {
            // Replacing a pending fallback keeps only one registered when null results repeat.
            fusedClient.removeLocationUpdates(fallbackCallback);
        }
        fallbackCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                fusedClient.removeLocationUpdates(this);
                requestLastLocation();
            }
        };
        fusedClient.requestLocationUpdates(locationRequest, fallbackCallback, null);
    }

    /**
     * The updates callback is removed only in updates mode, the fallback callback in every mode.
     * The callback fields are not cleared afterwards.
     */
    private void removeLocationUpdates() {
        if (locationCallback != null && useLocationUpdates) {
            fusedClient.removeLocationUpdates(locationCallback);
        }
        if (fallbackCallback != null) {
            fusedClient.removeLocationUpdates(fallbackCallback);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
        switch (requestCode) {
            case 2001:
                // Only request code 2001, the code requestLocationPermissions uses, starts work
                // here, and only after startLocationTracking has run.
                if (locationRequested) {
                    // check location settings
                    if (!isLocationEnabled()) {
                        // Disabled providers go through the settings check, whose success listener
                        // calls requestLocation.
                        checkLocationSettings();

                    } else {
                        requestLocation();
                    }
                }

                break;
        }
    }

    /**
     * Denial does nothing here. Because locationRequested stays set, the next onResume asks again.
     */
    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {

    }

    /**
     * The base class has already shown the app-settings dialog before this runs.
     */
    @Override
    public void onPermissionPermanentlyDenied(int requestCode, List<String> perms) {

    }

    public boolean hasLocationPermissions() {
        return hasPermissions(locationPermissions);
    }

    public void requestLocationPermissions(String rationale) {
        requestPermissionsChecked(2001, rationale,
                locationPermissions);
    }

    /**
     * continuousUpdates is stored as useLocationUpdates: true means continuous updates, false a
     * single last fix. settingsRequest must be built before requesting permissions, because when permissions
     * are already held onPermissionGranted runs at once and may call checkLocationSettings.
     */
    public void startLocationTracking(LocationRequest locationRequest, String rationale,
                                      boolean continuousUpdates, boolean forceGps) {
        this.locationRequest = locationRequest;
        this.useLocationUpdates = continuousUpdates;
        this.forceGps = forceGps;
        this.rationale = rationale;
        locationRequested = true;
        settingsRequest = new LocationSettingsRequest.Builder();
        settingsRequest.addLocationRequest(locationRequest);
        requestLocationPermissions(rationale);
    }

    public void showLocationSettingsDialog() {

        if (settingsDialog == null) {
            settingsDialog = new CustomAlertBuilder(this);
            // forceGps picks the message, matching the stricter check in isLocationEnabled.
            if(!forceGps) {
                settingsDialog.setMessage(R.string.msg_allow_location_settings);
            }else{
                settingsDialog.setMessage(R.string.msg_allow_location_settings_force_gps);
            }
            settingsDialog.setTitle(R.string.heading_permission_required);
            // The dialog can't be cancelled, so the user must tap Ok to open the system location
            // settings. startActivity returns no result, so the return is picked up by onResume,
            // not onActivityResult.
            settingsDialog.setCancelable(false);
            settingsDialog.setPositiveButton("Ok", new ClickListener() {
                @Override
                public void onClick() {
                    settingsDialog = null;
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            });
            settingsDialog.show();
        }
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Only the resolution code 2002 is handled, and only while tracking is requested.
        if (locationRequested && reqCode == 2002) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // All required location settings are satisfied
                    settingsAttempts = 0;
                    // RESULT_OK means the resolution turned location on, so fetching starts
                    // straight away.
                    requestLocation();
                    break;
                case Activity.RESULT_CANCELED:
                    // No retry here. onResume runs after this result and asks for permission
                    // again, and with permission held that path re-runs the settings check.
                    settingsAttempts++;
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every fetch and removal uses this client, so no location call may run before onCreate.
        fusedClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops callbacks while the activity is in the background, and onResume registers them
        // again.
        removeLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (locationRequested) {
            // When permission and providers are fine, fetching restarts directly. Otherwise the
            // permission request runs; when permission is already held it calls
            // onPermissionGranted at once, which leads into the settings check.
            if (hasLocationPermissions() && isLocationEnabled()) {
                if (useLocationUpdates) {
                    requestLocationUpdates();

                } else {
                    requestLastLocation();
                }

            } else {
                requestLocationPermissions(rationale);
            }
        }
    }
}
