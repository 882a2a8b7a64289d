package commerce;

/**
 * The commerce server stand-in's routes for the home banners and the store's tracking events.
 */
public class HomeRoutes {
    private final CommerceServer server;

    HomeRoutes(CommerceServer server) {
        this.server = server;
    }
}
