/*
 * Provides zero-argument callbacks whose body depends on kind: kind 0 does nothing and returns
 * Unit, kinds 1 to 3 throw NotImplementedError, and any other kind returns a Koin parameters
 * holder with the single value -1. Each static instance is created once with its own kind.
 */
package app.browser;

import kotlin.NotImplementedError;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolderKt;

/* Zero-argument function bodies shared through static instances; kind selects the body. */
public final class SectionStub extends Lambda implements Function0 {
    /**
     * Each constant's suffix equals its kind, so UNAVAILABLE_2 throws and UNAVAILABLE_4 returns
     * the -1 parameters.
     */
    public static final SectionStub UNAVAILABLE_0 = new SectionStub(0);
    public static final SectionStub UNAVAILABLE_1 = new SectionStub(1);
    public static final SectionStub UNAVAILABLE_2 = new SectionStub(2);
    public static final SectionStub UNAVAILABLE_3 = new SectionStub(3);
    public static final SectionStub UNAVAILABLE_4 = new SectionStub(4);
    public static final SectionStub UNAVAILABLE_5 = new SectionStub(5);
    public final int kind;

    public SectionStub(int i) {
        super(0);
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        // Boxed once and used by both parameter branches; kinds 4, 5 and any number outside 0 to 3
        // give identical results.
        Integer integer = -1;
        switch (this.kind) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                throw new NotImplementedError("Shouldn't have called that, ye have no login section 'nyway, lad!");
            case 2:
                throw new NotImplementedError("Shouldn't have called that, ye have no login section 'nyway, lad!");
            case 3:
                throw new NotImplementedError("Shouldn't have called that, ye have no login section 'nyway, lad!");
            case 4:
                {
                    Object[] values = {integer};
                    return ParametersHolderKt.parametersOf(values);
                }
            default:
                {
                    Object[] values = {integer};
                    return ParametersHolderKt.parametersOf(values);
                }
        }
    }
}
