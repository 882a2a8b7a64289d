package app.js.injection;

/**
 * Used to supply code that we are going to inject.
 */
public interface ScriptSource {
    /**
     * Supplies the script text to inject.
     */
    String getScript();
}
