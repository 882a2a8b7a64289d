package commerce;

/**
 * The commerce server stand-in's routes for the catalog: categories, products, searches and shopping lists.
 */
public class CatalogRoutes {
    private final CommerceServer server;

    CatalogRoutes(CommerceServer server) {
        this.server = server;
    }
}
