package app.js.bridge;

/**
 * An object that a web view exposes to the page's JavaScript as window[getName()].
 */
public interface JsInterface {
    /**
     * The name must stay fixed, because page scripts look the object up by it.
     */
    String getName();
}
