package app.core;

/**
 * The type under which Koin holds the connectivity store (ConnectivityStore).
 */
public interface ConfigFeatureProvider {
}
