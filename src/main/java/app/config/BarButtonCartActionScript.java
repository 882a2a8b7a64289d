/*
 * BarButtonAction wrapping one script string; equals, hashCode and toString all derive from that
 * string alone.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

import app.navigation.BarButtonAction;

public final class BarButtonCartActionScript extends BarButtonAction {
    public final String script;
    
    public BarButtonCartActionScript(String script) {
        this.script = script;
    }
    
    public String toString() {
        return "BarButtonCartActionScript(script=" + script + ')';
    }
    
    /**
     * Calls script.hashCode() directly, so hashing needs a non-null script, whereas equals accepts
     * null through Intrinsics.areEqual.
     */
    public int hashCode() {
        return script.hashCode();
    }
    
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        if (!(other instanceof BarButtonCartActionScript))
            return false;
        
        return Intrinsics.areEqual(script, ((BarButtonCartActionScript)other).script);
    }
}
