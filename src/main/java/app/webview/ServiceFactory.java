/*
 * Builds the Koin parameter holder for BrowserState's lookups as a zero-argument function, which
 * Koin calls when it resolves the definition; kind only records which lookup it serves.
 */
package app.webview;

public final class ServiceFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final BrowserState host;

    public ServiceFactory(BrowserState host, int kind) {
        // Arity 0 matches Function0, so invoke takes no arguments.
        super(0);
        this.kind = kind;
        this.host = host;
    }

    // Every kind passes the section position as the injection parameter.
    @Override
    public final Object invoke() {
        int kind = this.kind;
        BrowserState host = this.host;
        switch (kind) {
            case 0: {
                // The int position is boxed into an Integer in a one-element array, so a
                // definition reads it as its first parameter.
                Object[] objects = new Object[]{host.position};
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(objects);
            }
            case 1: {
                Object[] objects = new Object[]{host.position};
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(objects);
            }
            case 2: {
                Object[] objects = new Object[]{host.position};
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(objects);
            }
            default: {
                Object[] objects = new Object[]{host.position};
                return org.koin.core.parameter.ParametersHolderKt.parametersOf(objects);
            }
        }
    }
}
