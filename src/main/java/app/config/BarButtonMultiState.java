/*
 * Bar button holding an id, a script string and a list of states. Equality and hash use all three,
 * with the states list compared through its own equals, so element order and count matter.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class BarButtonMultiState extends BarButton{
    public final String id;
    public final String script;
    /**
     * Holds the caller's ArrayList by reference, so later changes to that list change this
     * object's equality and hash.
     */
    public final List states;
    
    @Override
    public String getId() {
        return id;
    }
    
    public BarButtonMultiState(String id, String script, ArrayList states) {
        this.id = id;
        this.script = script;
        this.states = states;
    }
    
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        if (!(other instanceof BarButtonMultiState))
            return false;
        
        if (!Intrinsics.areEqual(id, ((BarButtonMultiState)other).id))
            return false;

        if (!Intrinsics.areEqual(script, ((BarButtonMultiState)other).script))
            return false;

        return Intrinsics.areEqual(states, ((BarButtonMultiState)other).states);
    }
    
    /**
     * With a null id and a script hash of 0, an empty states list hashes to 1, so the result is 1.
     */
    public int hashCode() {
        int idHash = id == null ? 0 : id.hashCode();
        int shifted = ((idHash * 31) + script.hashCode()) * 31;
        int statesHash = states.hashCode();
        return shifted + statesHash;
    }
    
    public String toString() {
        return "BarButtonMultiState(id=" + id + ", script=" + script + ", states=" + states + ')';
    }
}
