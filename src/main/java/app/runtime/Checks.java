package app.runtime;

import kotlin.jvm.internal.Intrinsics;

/**
 * Kotlin's runtime checks under the name these files import; each member hands on to
 * kotlin.jvm.internal.Intrinsics, or to the platform for hasInstantAppApi.
 */
public final class Checks {
    private Checks() {
    }

    public static void requireParameter(Object value, String name) {
        // Throws NullPointerException naming the parameter when value is null.
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void requireNotNull(Object value) {
        // Throws NullPointerException when value is null.
        Intrinsics.checkNotNull(value);
    }

    public static void throwUninitialized(String propertyName) {
        // Always throws and never returns normally.
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static boolean areEqual(Object first, Object second) {
        // Null-safe equality, where two nulls count as equal.
        return Intrinsics.areEqual(first, second);
    }

    /** PackageManager.isInstantApp(String) exists from Android O (API 26). */
    public static boolean hasInstantAppApi() {
        // Below API 26, callers must not call isInstantApp.
        return android.os.Build.VERSION.SDK_INT >= 26;
    }
}
