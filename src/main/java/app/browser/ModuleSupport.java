package app.browser;

import kotlin.jvm.internal.Intrinsics;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;

/**
 * What the Koin module bodies share: a singleton definition indexed into its module.
 */
public final class ModuleSupport {
    private ModuleSupport() {
    }

    /** Indexes a singleton factory for the definition into the module and returns it. */
    public static SingleInstanceFactory registerSingle(BeanDefinition definition, Module module) {
        SingleInstanceFactory factory = new SingleInstanceFactory(definition);
        // Indexing under the definition's primary type lets a later get of that type resolve to
        // this one instance.
        module.indexPrimaryType(factory);
        return factory;
    }

    /** Rejects null; its caller throws right after it. */
    public static void checkCast(Object value) {
        // Throws when value is null.
        Intrinsics.checkNotNull(value);
    }
}
