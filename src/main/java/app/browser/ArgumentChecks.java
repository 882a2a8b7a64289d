package app.browser;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shared argument checks. The config's enum codes are one-based ints where 0 stands for null (see
 * app.config.ConfigHelpers); their checks throw as Kotlin's parameter check does for a null argument.
 */
public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    /** Rejects null; its callers reach it only on paths that end in a throw. */
    public static void check(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void requireValid(int value, String name) {
        // 0 is the config's null code, so it fails like a null argument. Valid codes start at 1.
        if (value == 0) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    /**
     * These are the same check under the names their callers use.
     */
    public static void checkNotNull(int value, String name) {
        requireValid(value, name);
    }

    public static void checkNotNullParameter(int value, String name) {
        requireValid(value, name);
    }

    public static void requireNonZero(int value, String name) {
        requireValid(value, name);
    }

    public static void requireEnum(int value, String name) {
        requireValid(value, name);
    }

    /** Never returns: the value is of a type that no code path may hand on. */
    public static void fail(Object value) {
        // The message is the value's text, "null" for null.
        throw new ClassCastException(String.valueOf(value));
    }

    /** (end - start) * fraction + base, the linear step between two table values. */
    public static float lerp(float end, float start, float fraction, float base) {
        // For example, end 10, start 2, fraction 0.5 and base 2 give 6.
        return (end - start) * fraction + base;
    }

    public static String concat(String first, String second) {
        // A null operand appears as "null" in the result.
        return first + second;
    }
}
