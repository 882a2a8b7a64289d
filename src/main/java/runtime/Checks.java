package runtime;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.internal.OnUndeliveredElementKt;
import kotlinx.coroutines.internal.UndeliveredElementException;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.descriptors.SerialKind;

/**
 * Kotlin runtime, coroutine and serialization helpers under the name these files import; each
 * member hands on to the library function of the same job.
 */
public final class Checks {
    /**
     * No instances; the class only holds static forwarders.
     */
    private Checks() {
    }

    public static void checkParameter(Object value, String name) {
        // Throws NullPointerException, naming the parameter, when value is null.
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void throwUninitialized(String propertyName) {
        // Always throws; nothing after a call to it runs.
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    public static void throwIndexOverflow() {
        // Always throws ArithmeticException; it is for an index that passed Int.MAX_VALUE.
        CollectionsKt.throwIndexOverflow();
    }

    public static void handleException(CoroutineContext context, Throwable exception) {
        // The exception goes to the context's CoroutineExceptionHandler, or to the global handlers
        // when the context has none.
        CoroutineExceptionHandlerKt.handleCoroutineException(context, exception);
    }

    public static <E> UndeliveredElementException callUndelivered(Function1<? super E, Unit> onUndelivered, E element, UndeliveredElementException undelivered) {
        // Returns the exception passed in, or a new one when onUndelivered throws. That failure is
        // attached to the exception passed in. The result is null when nothing failed and none was
        // passed.
        return OnUndeliveredElementKt.callUndeliveredElementCatchingException(onUndelivered, element, undelivered);
    }

    public static SerialDescriptor buildDescriptor(String serialName, SerialKind kind, SerialDescriptor[] typeParameters, Function1<? super ClassSerialDescriptorBuilder, Unit> builder) {
        return SerialDescriptorsKt.buildSerialDescriptor(serialName, kind, typeParameters, builder);
    }
}
