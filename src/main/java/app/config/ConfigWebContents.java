/*
 * Holder with final fields: a shoppingCartCounterSelector string and three lists,
 * selectorsToRemove, css and scripts. All four fields drive equals and hashCode, with the lists
 * compared element by element in order.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;
import java.util.List;

public final class ConfigWebContents {
    public final String shoppingCartCounterSelector;
    public final List selectorsToRemove;
    public final List css;
    public final List scripts;
    
    /**
     * The lists are stored by reference, not copied, so their later contents decide equality and
     * hash.
     */
    public ConfigWebContents(String shoppingCartCounterSelector, List selectorsToRemove, List css, List scripts) {
        this.shoppingCartCounterSelector = shoppingCartCounterSelector;
        this.selectorsToRemove = selectorsToRemove;
        this.css = css;
        this.scripts = scripts;
    }
    
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        if (!(other instanceof ConfigWebContents))
            return false;
        
        if (!Intrinsics.areEqual(shoppingCartCounterSelector, ((ConfigWebContents)other).shoppingCartCounterSelector))
            return false;

        if (!Intrinsics.areEqual(selectorsToRemove, ((ConfigWebContents)other).selectorsToRemove))
            return false;

        if (!Intrinsics.areEqual(css, ((ConfigWebContents)other).css))
            return false;

        return Intrinsics.areEqual(scripts, ((ConfigWebContents)other).scripts);
    }
    
    /**
     * Only shoppingCartCounterSelector may be null, adding 0; the three lists are dereferenced.
     * Example: a null selector and three empty lists, each hashing to 1, give ((0 * 31 + 1) * 31 +
     * 1) * 31 + 1 = 993.
     */
    public int hashCode() {
        int result = shoppingCartCounterSelector == null ? 0 : shoppingCartCounterSelector.hashCode();
        int shifted = ((result * 31) + selectorsToRemove.hashCode()) * 31;
        result = (shifted + css.hashCode()) * 31;
        int scriptsHash = scripts.hashCode();
        return result + scriptsHash;
    }
    
    public String toString() {
        return "ConfigWebContents(shoppingCartCounterSelector=" + shoppingCartCounterSelector + ", selectorsToRemove=" + selectorsToRemove + ", css=" + css + ", scripts=" + scripts + ')';
    }
}
