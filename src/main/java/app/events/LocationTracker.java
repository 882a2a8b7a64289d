package app.events;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import analytics.events.LocationEvent;

import app.telemetry.EventDispatcher;

/** Queues a location event for each fix the location manager reports. */
public final class LocationTracker implements LocationListener {
    @Override
    public void onLocationChanged(Location location) {
        // A null fix is dropped.
        if (location != null) {
            EventDispatcher.instance.enqueue(new LocationEvent(location));
        }
    }

    /**
     * Status and provider changes are ignored; only location fixes are queued.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
