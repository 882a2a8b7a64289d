package app.js.bridge;

/**
 * The app's interface for the page (login controller, event dispatcher, serializer, storage,
 * main dispatcher). No code here calls a JavaScript method of it, so it holds only its
 * dependencies and its name.
 */
public final class AppJsInterface implements JsInterface {
    public final Object loginController;
    public final Object dispatcher;
    public final Object serializer;
    public final Object storage;
    public final Object mainDispatcher;

    public AppJsInterface(Object loginController, Object dispatcher, Object serializer, Object storage, Object mainDispatcher) {
        this.loginController = loginController;
        this.dispatcher = dispatcher;
        this.serializer = serializer;
        this.storage = storage;
        this.mainDispatcher = mainDispatcher;
    }

    @Override
    public String getName() {
        // The page reaches this object as window.bryj_app, so page scripts depend on this exact
        // name.
        return "bryj_app";
    }
}
