/*
 * ViewFeature identified only by a name string, which alone decides equality, hash and text form.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class LocalConfigImage extends ViewFeature {
    public final String name;
    
    public LocalConfigImage(String name) {
        this.name = name;
    }
    
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        if (!(other instanceof LocalConfigImage))
            return false;
        
        return Intrinsics.areEqual(name, ((LocalConfigImage)other).name);
    }
    
    /**
     * Dereferences name, so hashing needs it non-null; equals accepts null through
     * Intrinsics.areEqual.
     */
    public int hashCode() {
        return name.hashCode();
    }
    
    public String toString() {
        return "LocalConfigImage(name=" + name + ')';
    }
}
