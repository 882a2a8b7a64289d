package app.core;

/**
 * Hears the status that a {@link StatusNotifier} holds: onStatusSet for the first value, then
 * onStatusChanged for each different one.
 */
public interface StatusListener {
    void onStatusSet(int status);

    void onStatusChanged(int status);
}
