package app.api;

/**
 * A rule that a URL matches or not.
 */
public interface UrlMatcher {
    boolean matches(String url);
}
