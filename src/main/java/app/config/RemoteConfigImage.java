package app.config;

/**
 * Image loaded from a url.
 */
public final class RemoteConfigImage extends ViewFeature {
    public final String url;
    
    public RemoteConfigImage(String url) {
        this.url = url;
    }
    
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        if (!(other instanceof RemoteConfigImage))
            return false;
        
        return d9.d_2.g(url, ((RemoteConfigImage)other).url);
    }
    
    public int hashCode() {
        // url must be non-null for hashing, though equals allows null.
        return url.hashCode();
    }
    
    public String toString() {
        return "RemoteConfigImage(url=" + url + ')';
    }
}
