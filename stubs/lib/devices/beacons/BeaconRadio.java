// Stand-in for the device's beacon radio (the Bluetooth LE scanner that ranges in-store beacons),
// which a Robolectric run doesn't have. It is a plain device stand-in: it ranges nothing by itself
// and hands whoever is ranging exactly the sightings a run or test gives it through sight(...).
package devices.beacons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The beacon radio: listeners range while they are started, and each call to {@link #sight}
 * hands every ranging listener the beacons now in range, on the caller's thread.
 */
public final class BeaconRadio {

    /** One beacon in range: its proximity UUID, major and minor, and its signal strength. */
    public static final class Sighting {
        public final String uuid;
        public final int major;
        public final int minor;
        public final int rssi;

        public Sighting(String uuid, int major, int minor, int rssi) {
            this.uuid = uuid;
            this.major = major;
            this.minor = minor;
            this.rssi = rssi;
        }

        @Override
        public String toString() {
            return uuid + " " + major + " " + minor + " (" + rssi + " dBm)";
        }
    }

    /** Hears the beacons in range while it is ranging. */
    public interface RangingListener {
        void onBeaconsInRange(List<Sighting> sightings);
    }

    private static final List<RangingListener> LISTENERS = new CopyOnWriteArrayList<>();

    private BeaconRadio() {
    }

    public static void startRanging(RangingListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void stopRanging(RangingListener listener) {
        LISTENERS.remove(listener);
    }

    /** Whether anyone is ranging now. */
    public static boolean isRanging() {
        return !LISTENERS.isEmpty();
    }

    /** A run or test: these beacons are in range now. Returns how many listeners heard them. */
    public static int sight(Sighting... sightings) {
        List<Sighting> inRange = Collections.unmodifiableList(new ArrayList<>(Arrays.asList(sightings)));
        int heard = 0;
        for (RangingListener listener : LISTENERS) {
            listener.onBeaconsInRange(inRange);
            heard++;
        }
        return heard;
    }

    /** Forgets every listener (a test's clean start). */
    public static void reset() {
        LISTENERS.clear();
    }
}
