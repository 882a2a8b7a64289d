/*
 * Static helpers shared by the config value types. They render one-based enum codes as names, turn
 * those codes into zero-based ordinals, and build strings and hash values. Every name lookup
 * returns the text null for an unknown code, including 0, rather than throwing; isEqualTo and
 * toZeroBased instead throw on 0.
 */
package app.config;

public abstract class ConfigHelpers {
    /**
     * Ten consecutive values starting at 1; copyPrefix hands out leading slices of it.
     */
    public static final int[] SEQUENCE = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * Returns the whole builder contents after appending, not just text plus suffix, so any
     * earlier content in sb is included.
     */
    public static String appendStringAndChar(StringBuilder sb, String text, char suffix) {
        sb.append(text);
        sb.append(suffix);
        return sb.toString();
    }

    public static String openTargetName(int value) {
        if (value == 1) {
            return "CURRENT_WEBVIEW";
        }
        if (value == 2) {
            return "MODAL_WEBVIEW";
        }
        if (value == 3) {
            return "INAPP_BROWSER";
        }
        if (value == 4) {
            return "OUTSIDE_OF_APP";
        }
        return "null";
    }

    // One-based enum values; 0 stands for null and is rejected.
    public static boolean isEqualTo(int i, int i2) {
        if (i != 0) {
            return i == i2;
        }
        // throw null raises a NullPointerException.
        throw null;
    }

    public static String popupPositionName(int i) {
        if (i == 1) {
            return "BottomRight";
        }
        if (i == 2) {
            return "BottomLeft";
        }
        if (i == 3) {
            return "TopRight";
        }
        if (i == 4) {
            return "TopLeft";
        }
        return "null";
    }

    public static String matchModeName(int value) {
        if (value == 1) {
            return "Substring";
        }
        if (value == 2) {
            return "Prefix";
        }
        if (value == 3) {
            return "Suffix";
        }
        if (value == 4) {
            return "Equal";
        }
        return "null";
    }

    /**
     * Copies the first arraySize entries of SEQUENCE; for example, 3 gives {1, 2, 3}. A size above
     * 10 makes System.arraycopy throw IndexOutOfBoundsException, and a negative size fails at
     * allocation with NegativeArraySizeException.
     */
    public static int[] copyPrefix(int arraySize) {
        int[] dest = new int[arraySize];
        System.arraycopy(SEQUENCE, 0, dest, 0, arraySize);
        return dest;
    }

    /**
     * Adds what to the string's hash, then multiplies by hash. BarButtonMenuJsScript passes an
     * already scaled id hash and 31 to continue its 31-multiplier fold.
     */
    public static int hashCombine(String str, int what, int hash) {
        return (str.hashCode() + what) * hash;
    }

    public static String sourceName(int i) {
        if (i == 1) {
            return "Url";
        }
        if (i == 2) {
            return "MediaLibrary";
        }
        if (i == 3) {
            return "LoginPage";
        }
        return "null";
    }

    public static String alignmentName(int i) {
        if (i == 1) {
            return "Center";
        }
        if (i == 2) {
            return "Left";
        }
        return "null";
    }

    // Converts a one-based enum value to its zero-based ordinal; 0 stands for null and is rejected.
    public static int toZeroBased(int value) {
        if (value != 0) {
            return value - 1;
        }
        throw null;
    }

    public static String injectTimeName(int value) {
        if (value == 1) {
            return "DocumentStart";
        }
        if (value == 2) {
            return "DocumentEnd";
        }
        if (value == 3) {
            return "Continuous";
        }
        return "null";
    }

    /**
     * Joins the three strings in order; ConfigCheckByUrl uses it to wrap a quoted expression in
     * regex anchors or wildcards.
     */
    public static String concat3(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third).toString();
    }
}
