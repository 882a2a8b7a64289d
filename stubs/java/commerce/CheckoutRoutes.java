package commerce;

/**
 * The commerce server stand-in's routes for the cart and checkout.
 */
public class CheckoutRoutes {
    private final CommerceServer server;

    CheckoutRoutes(CommerceServer server) {
        this.server = server;
    }
}
