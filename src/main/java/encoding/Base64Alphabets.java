/*
 * Keeps the standard Base64 alphabet as 64 ASCII bytes, where index i is the character for the
 * 6-bit value i; for example, 0 gives 'A', 26 gives 'a' and 63 gives '/'.
 */
package encoding;

import okio.ByteString;

public abstract class Base64Alphabets {
    public static final byte[] standardAlphabet;

    static {
        ByteString.Companion instance = ByteString.Companion;
        standardAlphabet = ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").toByteArray();
        // The URL-safe alphabet is built but not kept.
        ByteString.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
