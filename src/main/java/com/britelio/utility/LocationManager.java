package com.britelio.utility;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

/**
 * Gives the device's last known location. The callback runs before getLastKnownLocation returns,
 * with null when no location is known or the permission is missing.
 */
public class LocationManager {

    public interface LocationManagerCallback {
        void onLocationUpdate(Location location);
    }

    public static void getLastKnownLocation(Activity activity, LocationManagerCallback callback) {
        Location best = null;
        android.location.LocationManager manager =
                (android.location.LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && PermissionManager.isPermissionGranted(activity,
                android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        callback.onLocationUpdate(best);
    }
}
