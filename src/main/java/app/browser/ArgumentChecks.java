package app.browser;

/**
 * Null checks for the config's one-based enum codes, where 0 stands for null (see
 * app.config.ConfigHelpers). Each throws as Kotlin's parameter check does for a null argument.
 */
public final class ArgumentChecks {
    private ArgumentChecks() {}

    public static void requireValid(int value, String name) {
        if (value == 0) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    public static void checkNotNull(int value, String name) {
        requireValid(value, name);
    }

    public static void checkNotNullParameter(int value, String name) {
        requireValid(value, name);
    }

    public static void requireNonZero(int value, String name) {
        requireValid(value, name);
    }
}
