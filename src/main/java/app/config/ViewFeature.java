package app.config;

/**
 * Base of the config images (local or remote). The shrinker had merged library classes into this
 * one (a future's atomic helper among them); their members stay in those libraries and are left
 * out here.
 */
public abstract class ViewFeature {
    public ViewFeature() {}
    /**
     * These constructors ignore their argument and only let subclasses choose a signature.
     */
    public ViewFeature(ConfigHelpers configHelpers) {}
    public ViewFeature(Object obj) {}
}
