package app.browser;

import kotlin.jvm.internal.Intrinsics;

/**
 * Small steps shared by the one-argument function bodies of SwitchLambda.
 */
public final class LambdaHelpers {
    private LambdaHelpers() {
    }

    /** A body that takes its argument and does nothing with it still rejects null. */
    public static void consume(Object argument) {
        // Throws for a null argument, naming the parameter "it".
        Intrinsics.checkNotNullParameter(argument, "it");
    }
}
