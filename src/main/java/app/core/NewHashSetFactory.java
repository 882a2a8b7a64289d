package app.core;

import app.functions.ValueFactory;
import app.lambdas.LambdaBase;

import java.util.HashSet;

/**
 * Factory that yields a new empty HashSet on every call, never a shared one.
 */
public final class NewHashSetFactory extends LambdaBase implements ValueFactory {
    public static final NewHashSetFactory INSTANCE = new NewHashSetFactory();

    public NewHashSetFactory() {
        super(0);
    }

    @Override
    public final Object invoke() {
        return new HashSet();
    }
}
