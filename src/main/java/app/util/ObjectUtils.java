/*
 * Provides null-tolerant equality and hashing by forwarding to java.util.Objects.
 */
package app.util;

import java.util.Objects;

public abstract class ObjectUtils {

    public static boolean equal(Object a, Object b) {
        return (Objects.equals(a, b));
    }

    public static int hash(Object... values) {
        return Objects.hash(values);
    }
}
