package remoteconfig;

/**
 * Stand-in for Firebase Remote Config's fetch response (firebase-config is not served here): the
 * result that app/webview/CompositeHandler's then() receives.
 */
public class FetchResponse {
}
