package app.js.injection;

/**
 * Notified with the single-shot injection that a result belongs to.
 */
public interface ScriptListener {
    void onResult(JsInjectionSingleShot injection);
}
