package deferred;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Firebase components' LazySet (package-private in firebase-components): the providers
 * still to be read (pending) and, once read, the values (null until then).
 */
public class DeferredSet {
    /**
     * A plain HashSet here; firebase-components' LazySet keeps its providers in a concurrent set.
     */
    public final Set pending = new HashSet();
    public Set values;
}
