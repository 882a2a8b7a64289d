package app.session;

/**
 * Events of the app that observers of its state hear.
 */
public enum AppEvent {
    /**
     * Observers replay only the latest event, so repeats of it do not queue up.
     */
    CONFIG_CHANGED
}
