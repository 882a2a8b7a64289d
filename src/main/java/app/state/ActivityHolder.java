package app.state;

import androidx.appcompat.app.AppCompatActivity;

import app.login.Style;

/**
 * The main activity now running, and its style, for code that has no context of its own.
 */
public final class ActivityHolder {
    /**
     * Plain static fields with no locking. Each holds the last value set until it is replaced.
     */
    public static AppCompatActivity activity;
    public static Style style;

    private ActivityHolder() {
    }
}
