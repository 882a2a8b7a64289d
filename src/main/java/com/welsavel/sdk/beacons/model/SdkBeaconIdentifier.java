package com.welsavel.sdk.beacons.model;

import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

/**
 * One identifier of a beacon (its proximity UUID, its major or its minor), kept as its bytes: 16
 * for a UUID, 2 for a major or minor.
 */
public class SdkBeaconIdentifier {
    private final byte[] value;

    public SdkBeaconIdentifier(byte[] value) {
        // Cloned, so the caller's array cannot change this identifier later.
        this.value = value.clone();
    }

    /**
     * A proximity UUID in its usual form, e.g. "f7826da6-4fa2-4e98-8024-bc5b71e0893e".
     */
    public static SdkBeaconIdentifier fromUuid(String uuid) {
        UUID parsed = UUID.fromString(uuid);
        byte[] bytes = new byte[16];
        long most = parsed.getMostSignificantBits();
        long least = parsed.getLeastSignificantBits();
        // Big-endian: byte 0 is the top byte of the most significant half.
        for (int i = 0; i < 8; i++) {
            bytes[i] = (byte) (most >>> (8 * (7 - i)));
            bytes[8 + i] = (byte) (least >>> (8 * (7 - i)));
        }
        return new SdkBeaconIdentifier(bytes);
    }

    /**
     * A major or minor, 0 to 65535.
     */
    public static SdkBeaconIdentifier fromInt(int intValue) {
        // Throws IllegalArgumentException for a value outside 0 to 65535.
        if (intValue < 0 || intValue > 0xFFFF) {
            throw new IllegalArgumentException("A major or minor is 0 to 65535: " + intValue);
        }
        // E.g. 258 gives {0x01, 0x02}.
        return new SdkBeaconIdentifier(new byte[]{(byte) (intValue >> 8), (byte) intValue});
    }

    public byte[] toByteArray() {
        return value.clone();
    }

    /**
     * The value as a number (a major or minor).
     */
    public int toInt() {
        int result = 0;
        for (byte b : value) {
            // Big-endian; e.g. {0x01, 0x02} gives 258. Meant for the two-byte major or minor.
            result = (result << 8) | (b & 0xFF);
        }
        return result;
    }

    /**
     * The UUID form of a 16-byte identifier, lower case; null for a major or minor.
     */
    public String toUuidString() {
        if (value.length != 16) {
            return null;
        }
        String hex = hex();
        return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                + hex.substring(16, 20) + "-" + hex.substring(20);
    }

    /**
     * "0x" and the bytes in hex, e.g. "0x0001" for the minor 1.
     */
    public String toHexString() {
        return "0x" + hex();
    }

    private String hex() {
        StringBuilder builder = new StringBuilder(value.length * 2);
        for (byte b : value) {
            // Locale.US keeps the hex digits ASCII whatever the device locale.
            builder.append(String.format(Locale.US, "%02x", b & 0xFF));
        }
        return builder.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SdkBeaconIdentifier && Arrays.equals(value, ((SdkBeaconIdentifier) o).value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    /**
     * The UUID form for a UUID, the number for a major or minor.
     */
    @Override
    public String toString() {
        // Picked by length: 16 bytes read as a UUID, anything else as a number.
        return value.length == 16 ? toUuidString() : String.valueOf(toInt());
    }
}
