package com.welsavel.shoecarnival.utils.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.welsavel.shoecarnival.ClientApp;

/**
 * The device's location state as the store shows it: whether location services are on and
 * whether the app may read the location.
 */
public final class CPALocationManager {

    private CPALocationManager() {
    }

    /**
     * True when the GPS or the network location provider is on (read through the application's
     * context).
     */
    public static boolean isLocationEnabled() {
        Context context = ClientApp.getAppContext();
        // With no application context yet, location reads as off instead of throwing.
        if (context == null) {
            return false;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        // Either provider is enough, so a device with only network location on counts as enabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * True when the fine or the coarse location permission is granted.
     */
    public static boolean isLocationPermissionGranted(Context context) {
        // Coarse alone is enough here; a caller that needs precise location has to check the fine
        // permission itself.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
