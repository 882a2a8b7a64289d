package app.text;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Small text helpers shared by the web, injection and telemetry code.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /**
     * Escapes text for a JavaScript string literal in quotes or backticks: backslashes, the three
     * quote characters, the dollar sign and line breaks get a backslash form.
     */
    public static String escape(String text) {
        // A null text throws here.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                // Escaping backtick and $ keeps a template literal from interpolating the text.
                case '\\': case '\'': case '"': case '`': case '$':
                    sb.append('\\').append(c);
                    break;
                // A raw line break would end a quoted literal early.
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /** A user id derived from the device id: the same device gives the same id. */
    public static String toUserId(String deviceUid) {
        // A name-based (MD5, version 3) UUID. String.valueOf makes a null id the text "null",
        // which maps to one fixed id.
        return UUID.nameUUIDFromBytes(String.valueOf(deviceUid).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
