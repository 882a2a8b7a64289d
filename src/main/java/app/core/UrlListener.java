/*
 * One callback that takes a changed URL; AppLoginListener implements it.
 */
package app.core;

public interface UrlListener {
    void onUrlChanged(String str);
}
