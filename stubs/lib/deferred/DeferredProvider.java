package deferred;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

/**
 * Stand-in for Firebase components' OptionalProvider (package-private in firebase-components): the
 * provider set later (delegate, EMPTY until then) and the handler waiting for it (pendingTask).
 */
public class DeferredProvider {
    public static final Provider EMPTY = () -> null;
    public Provider delegate = EMPTY;
    public Deferred.DeferredHandler pendingTask;
}
