package webstate;

/**
 * The pluggable parts of one CustomizableWebView, which its web clients read at each event; a
 * part left null makes that event a no-op.
 */
public final class DelegateHolder {
    /** The view's ScriptInjector, which runs injections in it. */
    public final Object scriptInjector;
    /** Called with the URL and the new web view when a page opens a window. */
    public Object newWindowListener;
    public Object newWindowCreatedListener;
    /** Called with each WebResourceRequest; answers whether the app takes the URL. */
    public Object shouldOverrideUrl;
    public Object injectionTome;
    /** Runs the tome's injections at each load phase. */
    public Object featureFlags;
    public Object interceptors;
    /**
     * CustomWebChromeClient casts this to PageStateListener, so it must be one or null.
     */
    public Object pageStateListener;

    /**
     * Only scriptInjector is fixed here; every other part starts null until it is assigned.
     */
    public DelegateHolder(Object scriptInjector) {
        this.scriptInjector = scriptInjector;
    }
}
