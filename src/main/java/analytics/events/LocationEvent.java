package analytics.events;

import android.content.Context;
import android.location.Location;

import org.json.JSONException;

import model.BaseEvent;

/** The device's location, or without one whether location permission is granted. */
public final class LocationEvent extends BaseEvent {
    public LocationEvent() {
        // Without a location, only the flag that generate adds is sent.
        super("app/location", dataOf());
    }

    public LocationEvent(Location location) {
        super("app/location", dataOf("latitude", location.getLatitude(), "longitude", location.getLongitude(), "accuracy", location.getAccuracy()));
    }

    public void generate(Context context) throws JSONException {
        // Only the coarse permission is checked, and the flag appears only once generate has run.
        data.put("permitted", context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == android.content.pm.PackageManager.PERMISSION_GRANTED);
    }
}
