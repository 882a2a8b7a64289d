package app.types;

/** HTTP method names by code: 0 GET, 1 POST. */
public abstract class HttpMethod {
    /**
     * Any code other than 0, negative ones included, gives "POST".
     */
    public static String fromCode(int code) {
        return code == 0 ? "GET" : "POST";
    }
}
