/*
 * Shared Function0 that returns a new empty HashSet on each invoke. ConnectivityStore passes it to
 * LazyKt.lazy to create its listener set.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.util.HashSet;

public final class NewHashSetFactory extends Lambda implements Function0 {
    public static final NewHashSetFactory INSTANCE = new NewHashSetFactory();

    public NewHashSetFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new HashSet();
    }
}
