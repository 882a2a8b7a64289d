/*
 * Zero-argument function whose invoke runs one of several unrelated deferred actions, chosen by
 * type, with target cast to whatever that action needs. The actions include finding a view,
 * notifying a browser listener, resuming a coroutine, building a controller or serializer
 * descriptor, creating a login tracer and collecting TLS peer certificates. The type is fixed at
 * construction, so a wrong pairing of type and target shows up only when invoke runs. Every
 * failure, checked or not, leaves invoke unwrapped through rethrow.
 */
package app.widgets;

import android.widget.TextView;

import androidx.lifecycle.ViewModelStoreOwner;

import browser.BrowserListener;
import app.browser.SwitchLambda;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import okhttp3.internal.connection.RealConnection;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.serialization.descriptors.ContextAwareKt;
import kotlinx.serialization.descriptors.PolymorphicKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorImpl;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import app.setup.PermissionControllerBuilder;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.reflect.KClass;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.serialization.PolymorphicSerializer;
import okhttp3.Handshake;
import app.performance.login.PersistentLoginTracer;
import app.login.KoinHolder;

import com.mivario.mobile.framework.ui.browsers.InternalBrowser;
import com.mivario.shoecarnivalqa.MainActivity;
import com.welsavel.shoecarnival.R;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class DeferredValue extends Lambda implements Function0 {
    public final int type;
    public final Object target;

    public DeferredValue(int type, Object target) {
        super(0);
        this.type = type;
        this.target = target;
    }

    /**
     * Type 11 treats target as a function that produces the certificate list, and an unverified
     * peer yields an empty list. Every other type treats target as a RealConnection whose
     * handshake must already exist.
     */
    public final List getCertificates() {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 11:
                {
                    List list;
                    try {
                        if (false) {
                            throw (SSLPeerUnverifiedException) null;
                        }
                        list = (List) ((Function0) target).invoke();
                    } catch (SSLPeerUnverifiedException e) {
                        list = EmptyList.INSTANCE;
                    }
                    return list;
                }
            default:
                {
                    Handshake handshake = ((RealConnection) target).handshake();
                    Intrinsics.checkNotNull(handshake);
                    Iterable iterable = (Iterable) handshake.peerCertificates();
                    // collectionSizeOrDefault presizes the list to the iterable's size when it is
                    // a Collection, else to 10. Each entry is cast, so a certificate that is not
                    // X.509 throws ClassCastException.
                    ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    for (Certificate certificate : (Iterable<Certificate>) iterable) {
                        list.add((X509Certificate) certificate);
                    }
                    return list;
                }
        }
    }

    /**
     * Type 6 takes the activity from a KoinHolder. Every other type expects the target itself to
     * be a MainActivity.
     */
    public final PersistentLoginTracer createHelper() {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 6:
                {
                    app.login.MainActivity activity = ((KoinHolder) target).activity;
                    return new PersistentLoginTracer(activity);
                }
            default:
                {
                    MainActivity activity = (MainActivity) target;
                    return new PersistentLoginTracer(activity);
                }
        }
    }

    @Override
    public final Object invoke() {
        try {
            Unit unit = Unit.INSTANCE;
            int type = this.type;
            Object target = this.target;
            switch (type) {
                case 0:
                    // Looks the label up inside the MultiStateButton's view and returns null if
                    // that view has no such id.
                    return (TextView) ((MultiStateButton) target).view.findViewById(R.id.cardButtonText);
                case 1:
                    {
                        BrowserListener listener = ((InternalBrowser) target).getListener$framework_release();
                        if (listener != null) {
                            // The listener is optional; Unit is returned either way.
                            listener.onAction();
                        }
                        return unit;
                    }
                case 2:
                    return ((ViewModelStoreOwner) target).getViewModelStore();
                case 3:
                    ((Continuation) target).resumeWith(unit);
                    return unit;
                case 4:
                    return ((PermissionControllerBuilder) target).build();
                case 5:
                    // The exception is returned, not thrown, with target as its message.
                    return new IllegalArgumentException((String) target);
                case 6:
                    return createHelper();
                case 7:
                    return createHelper();
                case 8:
                    return CollectionsKt.listOf((Object[]) target);
                case 9:
                    {
                        PolymorphicSerializer polymorphicSerializer;
                        // Builds an open polymorphic descriptor with no type parameters, whose
                        // elements come from SwitchLambda(13, serializer). withContext then ties
                        // it to the serializer's base class, so the descriptor names the hierarchy
                        // it serves.
                        SerialDescriptor descriptor = SerialDescriptorsKt.buildSerialDescriptor("kotlinx.serialization.Polymorphic",
                                PolymorphicKind.OPEN.INSTANCE, new SerialDescriptor[0],
                                new SwitchLambda(13, polymorphicSerializer = (PolymorphicSerializer) target));
                        KClass baseClass = polymorphicSerializer.getBaseClass();
                        return ContextAwareKt.withContext(descriptor, baseClass);
                    }
                case 10:
                    {
                        SerialDescriptorImpl descriptor = (SerialDescriptorImpl) target;
                        // The result is derived from the descriptor's own type parameters; the
                        // library keeps them private, and its hashCode is this same value.
                        return descriptor.hashCode();
                    }
                case 11:
                    // Types 11 and above share getCertificates, which itself separates type 11
                    // from the rest.
                    return getCertificates();
                default:
                    return getCertificates();
            }
        } catch (Throwable thrown) {
            // rethrow always throws; the throw keyword here only tells the compiler that this path
            // ends.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, and at the call site T is inferred as an unchecked
        // type, so the original Throwable propagates with no declaration or wrapper.
        throw (T) thrown;
    }
}
