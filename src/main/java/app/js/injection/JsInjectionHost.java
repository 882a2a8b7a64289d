package app.js.injection;

/**
 * Runs an injection's script in its web view and hands the result to the injection's handler.
 */
public interface JsInjectionHost {
    /**
     * The injection's handler gets the script's result once the script finishes.
     */
    void runInjection(JsInjection injection);
}
