/*
 * ViewFeature identified only by a url string, which alone decides equality, hash and text form.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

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
        
        return Intrinsics.areEqual(url, ((RemoteConfigImage)other).url);
    }
    
    /**
     * Calls url.hashCode() directly, so hashing needs a non-null url; equals accepts null through
     * Intrinsics.areEqual.
     */
    public int hashCode() {
        return url.hashCode();
    }
    
    public String toString() {
        return "RemoteConfigImage(url=" + url + ')';
    }
}
