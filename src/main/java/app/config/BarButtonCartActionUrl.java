/*
 * BarButtonAction wrapping one url string, which alone decides equality, hash and text form.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

import app.navigation.BarButtonAction;

public final class BarButtonCartActionUrl extends BarButtonAction {
    public final String url;
    
    public BarButtonCartActionUrl(String url) {
        this.url = url;
    }
    
    public String toString() {
        return "BarButtonCartActionUrl(url=" + url + ')';
    }
    
    /**
     * Hashing dereferences url, so it needs a non-null value; equals handles null through
     * Intrinsics.areEqual.
     */
    public int hashCode() {
        return url.hashCode();
    }
    
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        if (!(other instanceof BarButtonCartActionUrl))
            return false;
        
        return Intrinsics.areEqual(url, ((BarButtonCartActionUrl)other).url);
    }
}
