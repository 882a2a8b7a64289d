package app.theme;

/**
 * An activity whose look the app's style applies to.
 */
public interface StyleHost {
}
