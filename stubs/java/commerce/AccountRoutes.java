package commerce;

/**
 * The commerce server stand-in's routes for accounts, sign in and the inbox.
 */
public class AccountRoutes {
    private final CommerceServer server;

    AccountRoutes(CommerceServer server) {
        this.server = server;
    }
}
