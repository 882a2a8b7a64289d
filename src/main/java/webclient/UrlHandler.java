package webclient;

/**
 * Takes a URL that a section was asked to open, or leaves it (false) to the section.
 */
public interface UrlHandler {
    /**
     * True means the handler took the URL and the section does not load it.
     */
    boolean interceptUrl(String url);
}
