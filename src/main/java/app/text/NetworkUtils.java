package app.text;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Helpers for values sent over the network. */
public abstract class NetworkUtils {
    /** A user id derived from the device id: the same device gives the same id. */
    public static String toUserId(String deviceUid) {
        return UUID.nameUUIDFromBytes(String.valueOf(deviceUid).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
