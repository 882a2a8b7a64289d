package app.core;

/**
 * Told by StatusNotifier when its status (the cart count) is first set and when it changes.
 */
public interface StatusListener {
    /**
     * Called with the first value; later values come through onStatusChanged.
     */
    void onStatusSet(int value);

    void onStatusChanged(int value);
}
