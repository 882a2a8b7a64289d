package commerce;

/**
 * The commerce server stand-in's routes for moments, the social feed, app review and feedback.
 */
public class CommunityRoutes {
    private final CommerceServer server;

    CommunityRoutes(CommerceServer server) {
        this.server = server;
    }
}
