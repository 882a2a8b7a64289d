package remoteconfig;

/**
 * Stand-in for the Firebase Remote Config value that a fetch's success step hands on unchanged
 * (firebase-config is not served here); app/webview/CompositeHandler's then() is that step.
 */
public class ConfigSnapshot {
}
