package app.browser;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shared argument checks. Enum-like values are stored as ints with 0 standing for null.
 */
public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    /** Rejects null; its callers reach it only on paths that end in a throw. */
    public static void check(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void checkNotNull(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /** An enum-like int of 0 is a null value and is rejected like a null parameter. */
    public static void requireValid(int value, String name) {
        if (value == 0) {
            Intrinsics.checkNotNullParameter(null, name);
        }
    }

    public static void requireEnum(int value, String name) {
        requireValid(value, name);
    }

    /** Never returns: the value is of a type that no code path may hand on. */
    public static void fail(Object value) {
        throw new ClassCastException(String.valueOf(value));
    }

    /** (end - start) * fraction + base, the linear step between two table values. */
    public static float lerp(float end, float start, float fraction, float base) {
        return (end - start) * fraction + base;
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
