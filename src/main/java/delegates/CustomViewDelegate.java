package delegates;

/**
 * Shows a page's custom (full-screen) view for a CustomizableWebView.
 */
public interface CustomViewDelegate {
}
