package commerce;

/**
 * The commerce server stand-in's routes for the store's start: the app config document (app_config).
 */
public class ShellRoutes {
    private final CommerceServer server;

    ShellRoutes(CommerceServer server) {
        this.server = server;
    }
}
