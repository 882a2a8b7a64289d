package app.core2;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

import org.koin.core.definition.KoinDefinition;
import org.koin.dsl.DefinitionBindingKt;

/**
 * Koin binding and listener helpers shared by the modules and the login state.
 */
public final class Extensions {
    private Extensions() {
    }

    /** Makes the definition answer for each of types as well as its own class. */
    public static KoinDefinition bindTypes(KoinDefinition definition, KClass[] types) {
        // The definition answers for each of types and for its own class, all with the same
        // instance.
        return DefinitionBindingKt.binds(definition, types);
    }

    /**
     * Calls action with each item, in the collection's order; a listener may remove itself from
     * the collection while it is told.
     */
    public static <T> void forEachItem(Iterable<? extends T> items, Function1<? super T, ?> action) {
        // The loop runs over a snapshot list, so a listener that removes itself does not cause a
        // ConcurrentModificationException.
        for (T item : CollectionsKt.toList(items)) {
            action.invoke(item);
        }
    }
}
