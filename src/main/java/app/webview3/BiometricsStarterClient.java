package app.webview3;

/**
 * Handed to each {@link BiometricLoginInterceptor} by the injection factory; the interceptor only
 * requires it to be there and calls nothing on it.
 */
public final class BiometricsStarterClient {
}
