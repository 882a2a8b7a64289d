/*
 * Tells having no network apart from any other connection state.
 */
package app.network;

public enum NetworkStatus {
    NO_NETWORK, OTHER
}
