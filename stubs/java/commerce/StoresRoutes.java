package commerce;

/**
 * The commerce server stand-in's routes for stores, promos and contests, events.
 */
public class StoresRoutes {
    private final CommerceServer server;

    StoresRoutes(CommerceServer server) {
        this.server = server;
    }
}
