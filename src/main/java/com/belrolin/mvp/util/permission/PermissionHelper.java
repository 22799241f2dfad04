package com.belrolin.mvp.util.permission;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.Priority;

public final class PermissionHelper {

    /**
     * Builds the LocationRequest that LocationActivity.startLocationTracking asks permission for.
     * Without addLocationPermission the request uses balanced power accuracy.
     */
    public static final class PermissionBuilder {

        private int priority = Priority.PRIORITY_BALANCED_POWER_ACCURACY;
        private long intervalMillis = 10000;

        /**
         * Asks for precise (GPS) fixes every 10 s, at most every 5 s.
         */
        public PermissionBuilder addLocationPermission() {
            priority = Priority.PRIORITY_HIGH_ACCURACY;
            intervalMillis = 10000;
            return this;
        }

        public LocationRequest build() {
            return new LocationRequest.Builder(priority, intervalMillis)
                    .setMinUpdateIntervalMillis(intervalMillis / 2)
                    .build();
        }
    }
}
