package app.widgets;

import android.widget.TextView;

import androidx.lifecycle.ViewModelStoreOwner;

import activities.BaseActivity;
import browser.BrowserListener;
import app.browser.SwitchLambda;
import collections.CollectionUtils;
import kotlin.collections.EmptyList;
import connection.Connection;
import kotlin.Unit;
import coroutines.Continuation;
import descriptors.ContextualDescriptor;
import descriptors.Descriptor;
import descriptors.DescriptorImpl;
import descriptors.OpenKind;
import errors.SetupException;
import factory.SetupResult;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import reflect.ClassRef;
import kotlin.jvm.internal.Intrinsics;
import app.serialization.PolymorphicSerializer;
import setup.CountSetting;
import setup.Settings;
import tls.Handshake;
import app.performance.login.PersistentLoginTracer;
import tracing.TracerOwner;
import viewmodels.ViewModelHelpers;

import com.mivario.mobile.framework.ui.browsers.InternalBrowser;
import com.mivario.shoecarnivalqa.MainActivity;
import com.welsavel.shoecarnival.R;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Function0 whose behaviour is chosen by type. Each type expects a specific target class, and a
 * mismatched target throws ClassCastException.
 */
public final class DeferredValue extends Lambda implements Function0 {
    public final int type;
    public final Object target;

    public DeferredValue(int type, Object target) {
        super(0);
        this.type = type;
        this.target = target;
    }

    public final List getCertificates() {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 11:
                {
                    List list;
                    try {
                        // This unreachable throw makes the checked catch below legal, since invoke
                        // declares no SSLPeerUnverifiedException.
                        if (false) {
                            throw (SSLPeerUnverifiedException) null;
                        }
                        list = (List) ((Function0) target).invoke();
                    } catch (SSLPeerUnverifiedException e) {
                        // An unverified peer yields an empty certificate list instead of an error.
                        list = EmptyList.INSTANCE;
                    }
                    return list;
                }
            default:
                {
                    Handshake handshake = ((Connection) target).handshake;
                    // A handshake is required here. The check throws when it is absent.
                    Intrinsics.checkNotNull(handshake);
                    Iterable iterable = (Iterable) handshake.peerCertificates();
                    // Presized from the iterable's size, or 10 when no size is known.
                    ArrayList list = new ArrayList<>(CollectionUtils.sizeOrDefault(iterable, 10));
                    for (Certificate certificate : (Iterable<Certificate>) iterable) {
                        // Every peer certificate must be an X509Certificate, or the cast throws.
                        list.add((X509Certificate) certificate);
                    }
                    return list;
                }
        }
    }

    /**
     * Type 6 takes the activity from a TracerOwner. Every other type expects the target itself to
     * be a MainActivity.
     */
    public final PersistentLoginTracer createHelper() {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 6:
                {
                    BaseActivity activity = ((TracerOwner) target).activity;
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
                    return (TextView) ((MultiStateButton) target).view.findViewById(R.id.cardButtonText);
                case 1:
                    {
                        BrowserListener listener = ((InternalBrowser) target).getListener$framework_release();
                        if (listener != null) {
                            // The listener is optional. Without one, the action is silently
                            // dropped.
                            listener.onAction();
                        }
                        return unit;
                    }
                case 2:
                    return ViewModelHelpers.fromOwner((ViewModelStoreOwner) target);
                case 3:
                    ((Continuation) target).resume(unit);
                    return unit;
                case 4:
                    {
                        Settings settings = (Settings) target;
                        settings.getClass();
                        SetupException defaultError = (SetupException) SetupException.defaultError.getValue();
                        SetupException fallbackError = (SetupException) SetupException.fallbackError.getValue();
                        int count = settings.count;
                        // The count must be at least 1. Zero or a negative count throws the
                        // invalid count error.
                        if (count < 1) {
                            throw (SetupException) SetupException.invalidCountError.getValue();
                        }
                        CountSetting countSetting = new CountSetting(count);
                        return new SetupResult(settings.owner, countSetting);
                    }
                case 5:
                    return new SetupException((String) target);
                case 6:
                    return createHelper();
                case 7:
                    return createHelper();
                case 8:
                    return Intrinsics.listOfArray((Object[]) target);
                case 9:
                    {
                        PolymorphicSerializer polymorphicSerializer;
                        DescriptorImpl descriptor = Intrinsics.buildDescriptor("kotlinx.serialization.Polymorphic",
                                OpenKind.INSTANCE, new Descriptor[0],
                                new SwitchLambda(13, polymorphicSerializer = (PolymorphicSerializer) target));
                        ClassRef baseClass = polymorphicSerializer.baseClass;
                        return new ContextualDescriptor(descriptor, baseClass);
                    }
                case 10:
                    {
                        DescriptorImpl descriptor = (DescriptorImpl) target;
                        // The result is derived from the descriptor's own type parameters.
                        return Intrinsics.deriveFrom(descriptor, descriptor.typeParameters);
                    }
                // Types 11 and the default both go to getCertificates, which separates the
                // supplier case (11) from the Connection case.
                case 11:
                    return getCertificates();
                default:
                    return getCertificates();
            }
        } catch (Throwable thrown) {
            // Checked exceptions from the cases are passed on unchecked because invoke declares
            // none.
            throw rethrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
