package location;

/**
 * Answers a page's requests for the device location for a CustomizableWebView.
 */
public interface LocationDelegate {
}
