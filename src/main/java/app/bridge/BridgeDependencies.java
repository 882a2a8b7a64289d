package app.bridge;

/**
 * What the page's JavaScript interfaces are built from: the login session, the login controller,
 * the event dispatcher, the serializer and the storage.
 */
public final class BridgeDependencies {
    /**
     * Every field is typed as Object, so a wrong type only fails where a user casts it.
     */
    public final Object loginSession;
    public final Object loginController;
    public final Object dispatcher;
    public final Object serializer;
    public final Object storage;

    public BridgeDependencies(Object loginSession, Object loginController, Object dispatcher, Object serializer, Object storage) {
        this.loginSession = loginSession;
        this.loginController = loginController;
        this.dispatcher = dispatcher;
        this.serializer = serializer;
        this.storage = storage;
    }
}
