package app.config;

/**
 * Base of a section's features: ConfigFeatureBarcodeScanner and VoiceSearchFeature.
 */
public abstract class ConfigFeature {}
