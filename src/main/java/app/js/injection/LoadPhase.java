package app.js.injection;

/**
 * Load phase that matches is asked about. Start resets per-load state in the injections here,
 * and scripts mostly run in Continuous.
 */
public enum LoadPhase {
    Continuous,
    Start,
    End,
}
