package browser;

/**
 * Told what the in-app browser (InternalBrowser) does: the pages it starts and finishes loading,
 * and its close action (a page closing its window).
 */
public interface BrowserListener {
    /**
     * Each callback does nothing by default, so a listener overrides only the ones it needs.
     */
    default void onUrlLoading(String url) {
    }

    default void onUrlLoaded(String url) {
    }

    default void onAction() {
    }
}
