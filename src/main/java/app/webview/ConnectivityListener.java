package app.webview;

/**
 * Told when the login state changes, so the connectivity it watches is read again.
 */
public interface ConnectivityListener {
    /**
     * Called on each login state change, in either direction.
     */
    void refresh();
}
