/*
 * Bundles unrelated one-argument callbacks behind a single Function1, choosing the body by kind
 * and reading captured as whatever type that body expects, so the pair given to the constructor
 * must match. Bodies cover Koin startup, connectivity fan-out to observers, barcode format setup,
 * URL override checks for web views, location permission results, and text and serialization
 * descriptor helpers. Kinds 13, 15 and 17 go through buildDescriptor and kinds 14 and 16 through
 * describeElement, whose own switches test kind again to pick the cast. Any unmatched kind falls
 * to the last branch, which treats captured as an OkHttp connection.
 */
package app.browser;

import android.content.Context;
import android.webkit.WebResourceRequest;

import com.mivario.mobile.framework.FollowAnalyticsApplication;
import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate;
import com.mivario.mobile.framework.ui.browsers.InternalBrowser;
import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import app.core.ConnectionState;
import app.core.ConnectivityStore;
import app.links.LinkOpener;
import app.login.MainPresenter;

import kotlin.Unit;

import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.internal.ObjectSerializer;
import kotlinx.serialization.internal.StringSerializer;
import kotlinx.serialization.internal.TripleSerializer;

import kotlin.collections.AbstractCollection;
import kotlin.collections.CollectionsKt;

import okhttp3.internal.connection.RealConnection;

import db.ContextLambda;

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorImpl;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.descriptors.SerialKind;

import di.AppModules;

import kotlin.jvm.functions.Function1;

import okhttp3.internal.Util;

import org.koin.core.Koin;
import org.koin.core.KoinApplication;
import org.koin.core.logger.Level;

import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.TypeReference;

import org.koin.core.logger.Logger;

import permissions.PermissionStatus;
import permissions.StatusHandler;
import permissions.StatusObserver;

import kotlin.ranges.IntRange;

import kotlin.reflect.KType;
import kotlin.reflect.KTypeProjection;
import kotlin.reflect.KVariance;

import app.auth.LoginLambda;

import com.google.zxing.integration.android.IntentIntegrator;

import kotlinx.serialization.PolymorphicSerializer;

import kotlin.text.StringsKt;

import app.logging.DebugLog;

import app.util.AppInfoUtils;
import org.koin.dsl.ModuleDSLKt;

import webstate.DelegateHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/* One class for several one-argument function bodies; kind selects which one runs on the captured value. */
public final class SwitchLambda extends Lambda implements Function1 {
    /**
     * Picks the body in invoke, describeElement and buildDescriptor; it is fixed at construction.
     */
    public final int kind;
    /**
     * Its runtime type must match what the chosen kind casts to, otherwise the first call throws
     * ClassCastException.
     */
    public final Object captured;

    /**
     * Formats one descriptor element as "name: serialName", e.g. an element "id" with a string
     * descriptor gives "id: kotlin.String"; kind 14 reads a SerialDescriptorImpl and kind 16 lands
     * in the default branch.
     */
    public final String describeElement(int index) {
        switch (this.kind) {
            case 14:
                {
                    SerialDescriptorImpl descriptor = (SerialDescriptorImpl) this.captured;
                    return descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).getSerialName();
                }
            default:
                {
                    PluginGeneratedSerialDescriptor descriptor = (PluginGeneratedSerialDescriptor) this.captured;
                    return descriptor.getElementName(index) + ": " + descriptor.getElementDescriptor(index).getSerialName();
                }
        }
    }

    /**
     * Fills a class descriptor under construction: kind 13 describes the polymorphic type and
     * value pair, kind 15 only copies an object's annotations, and kind 17 reaches the default
     * branch and describes a triple.
     */
    public final void buildDescriptor(ClassSerialDescriptorBuilder builder) {
        switch (this.kind) {
            case 13:
                {
                    // The "type" element is a plain string and is added before "value", so it gets
                    // index 0 and the value gets index 1.
                    builder.element("type", StringSerializer.INSTANCE.getDescriptor(), CollectionsKt.emptyList(), false);
                    PolymorphicSerializer serializer = (PolymorphicSerializer) this.captured;
                    // The value's descriptor is contextual and named after the base class's simple
                    // name, e.g. a base class Shape gives
                    // "kotlinx.serialization.Polymorphic<Shape>".
                    builder.element("value",
                            SerialDescriptorsKt.buildSerialDescriptor("kotlinx.serialization.Polymorphic<" + ((ClassReference) serializer.getBaseClass()).getSimpleName() + ">", SerialKind.CONTEXTUAL.INSTANCE,
                            new SerialDescriptor[0], LoginLambda.EMPTY_BUILDER), CollectionsKt.emptyList(), false);
                    // This serializer holds no annotations. Its own descriptor is the one being
                    // built here, so it can't be asked for them.
                    builder.setAnnotations(CollectionsKt.emptyList());
                    return;
                }
            case 15:
                {
                    // Only annotations are copied from the object's own descriptor; no elements
                    // are added here.
                    builder.setAnnotations(((ObjectSerializer) this.captured).getDescriptor().getAnnotations());
                    return;
                }
            default:
                {
                    TripleSerializer serializer = (TripleSerializer) this.captured;
                    // Element order first, second, third fixes the indexes 0, 1 and 2 used for the
                    // triple's components.
                    // The library keeps the component serializers private; the triple's
                    // descriptor holds their descriptors at 0, 1 and 2.
                    SerialDescriptor triple = serializer.getDescriptor();
                    builder.element("first", triple.getElementDescriptor(0), CollectionsKt.emptyList(), false);
                    builder.element("second", triple.getElementDescriptor(1), CollectionsKt.emptyList(), false);
                    builder.element("third", triple.getElementDescriptor(2), CollectionsKt.emptyList(), false);
                    return;
                }
        }
    }

    /**
     * Returns Unit for bodies run for their effect, a Boolean for kinds 5 and 7, and a String for
     * kinds 8, 9, 11, 12, 14 and 16.
     */
    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        // Shared false default: kinds 5 and 7 return it unchanged when no override happens, and
        // kind 6 sets it only on a grant.
        boolean result = false;
        // Stays null unless kind 9 meets a TypeReference, whose own toString is then preferred.
        TypeReference typeRef = null;
        switch (this.kind) {
            case 0:
                {
                    KoinApplication app = (KoinApplication) obj;
                    FollowAnalyticsApplication application = (FollowAnalyticsApplication) this.captured;
                    Koin container = app.getKoin();
                    // Info level is read once here and again below, so modules are timed only when
                    // the logger still reports INFO.
                    boolean infoEnabled = container.getLogger().isAt(Level.INFO);
                    Logger logger = container.getLogger();
                    if (infoEnabled && logger.isAt(Level.INFO)) {
                        logger.info("[init] declare Android Context");
                    }
                    // Loading the context module before AppModules.modules puts its definitions in
                    // place before the later modules load; with override allowed, a later
                    // definition of the same type replaces an earlier one.
                    container.loadModules(CollectionsKt.listOf(ModuleDSLKt.module(false, new ContextLambda(application, 0))), true, false);
                    List modules = AppModules.modules;
                    boolean timed = logger.isAt(Level.INFO);
                    // KoinApplication allows overriding definitions unless told otherwise.
                    boolean allowOverride = true;
                    if (timed) {
                        long nanoTime = System.nanoTime();
                        container.loadModules(modules, allowOverride, false);
                        // Nanoseconds divided by 1E06 give milliseconds, e.g. 2,500,000 ns elapsed
                        // logs 2.5 ms.
                        double doubleValue = Double.valueOf((System.nanoTime() - nanoTime) / 1E06).doubleValue();
                        // The count covers every instance in the registry, so it also includes
                        // whatever the context module registered, not only the application
                        // modules.
                        logger.info("loaded " + container.getInstanceRegistry().getInstances().size() + " definitions in " + doubleValue + " ms");
                    } else {
                        container.loadModules(modules, allowOverride, false);
                    }
                    return unit;
                }
            case 1:
                {
                    Boolean connected = (Boolean) obj;
                    // Every observer in the listener set gets its own post to its handler's scope,
                    // each carrying a state computed from the same connected flag.
                    for (StatusObserver observer : (HashSet<StatusObserver>) ((ConnectivityStore) this.captured).listeners.getValue()) {
                        ConnectionState state = AppInfoUtils.connectionStateOf(connected);
                        StatusHandler handler = observer.handler;
                        AppInfoUtils.post(handler.scope, new StateLambda(handler, 3, state));
                    }
                    return unit;
                }
            case 2:
                // Kinds 2 and 3 only hand the argument to LambdaHelpers.consume and return Unit.
                LambdaHelpers.consume(obj);
                return unit;
            case 3:
                LambdaHelpers.consume(obj);
                return unit;
            case 4:
                {
                    Iterable formats = (List) obj;
                    IntentIntegrator options = (IntentIntegrator) this.captured;
                    // Initial capacity is the size when formats is a Collection and 10 otherwise;
                    // the names keep the input order.
                    ArrayList list = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(formats, 10));
                    for (BarcodeDelegate.BarcodeFormat format : (Iterable<BarcodeDelegate.BarcodeFormat>) formats) {
                        list.add(format.getZxingName$framework_release());
                    }
                    // All names are passed in one call; an empty input passes an empty list.
                    options.setDesiredBarcodeFormats(list);
                    return unit;
                }
            case 5:
                {
                    WebResourceRequest request = (WebResourceRequest) obj;
                    Objects.toString(request.getUrl());
                    DebugLog.trace();
                    // The URL string decides the branch: only when LinkOpener reports an external
                    // handler is the link opened through the browser's context and web view and
                    // true returned; otherwise false.
                    String url = request.getUrl().toString();
                    if (LinkOpener.hasExternalHandler(url)) {
                        InternalBrowser browser = (InternalBrowser) this.captured;
                        Context context = browser.getContext();
                        CustomizableWebView webView = browser.webView;
                        LinkOpener.openLink(context, url, webView);
                        result = true;
                    }
                    return result;
                }
            case 6:
                {
                    Map map = (Map) obj;
                    // A missing or non-granted entry leaves result false.
                    if (map.get("android.permission.ACCESS_FINE_LOCATION") == PermissionStatus.GRANTED) {
                        result = true;
                    }
                    // Every registered callback gets the same Boolean, so a denial is reported as
                    // well as a grant.
                    for (Function1 callback : ((MainPresenter) this.captured).locationCallbacks) {
                        callback.invoke(result);
                    }
                    return unit;
                }
            case 7:
                {
                    WebResourceRequest request = (WebResourceRequest) obj;
                    DelegateHolder callbacks = ((CustomizableWebView) this.captured).delegates;
                    Function1 appSchemeCallback = (Function1) callbacks.shouldOverrideUrl;
                    // Without a shouldOverrideUrl callback the answer is false; with one, its
                    // Boolean result is returned as is.
                    return appSchemeCallback != null ? ((Boolean) appSchemeCallback.invoke(request)).booleanValue() : result;
                }
            case 8:
                // Printing the collection inside itself would recurse, so a self-reference prints
                // "(this Collection)" and any other element goes through String.valueOf, with null
                // shown as "null".
                return obj == (AbstractCollection) this.captured ? "(this Collection)" : String.valueOf(obj);
            case 9:
                {
                    KTypeProjection projection = (KTypeProjection) obj;
                    KVariance variance = projection.getVariance();
                    String text;
                    // A null variance is the star projection and prints as "*" with no type.
                    if (variance == null) {
                        text = "*";
                    } else {
                        KType type = projection.getType();
                        if (type instanceof TypeReference) {
                            typeRef = (TypeReference) type;
                        }
                        if (typeRef == null || (text = typeRef.toString()) == null) {
                            text = String.valueOf(type);
                        }
                        // Ordinals follow KVariance order: 0 is INVARIANT and adds no prefix, 1 is
                        // IN and adds "in ", 2 is OUT and adds "out ", e.g. OUT over
                        // "kotlin.String" gives "out kotlin.String".
                        int ordinal = variance.ordinal();
                        if (ordinal != 0) {
                            String prefix;
                            if (ordinal != 1) {
                                if (ordinal != 2) {
                                    // Unreachable while KVariance has only the three handled
                                    // constants.
                                    throw new kotlin.NoWhenBranchMatchedException();
                                }
                                prefix = "out ";
                            } else {
                                prefix = "in ";
                            }
                            text = prefix.concat(text);
                        }
                    }
                    return text;
                }
            case 11:
                {
                    String line = (String) obj;
                    // Prepends the captured prefix, e.g. a prefix of two spaces and the line "a"
                    // give "  a"; a null line appears as "null".
                    return (String) this.captured + line;
                }
            case 12:
                {
                    IntRange range = (IntRange) obj;
                    // The range is inclusive at both ends, e.g. captured "abcdef" with 1..3 gives
                    // "bcd".
                    return StringsKt.substring((CharSequence) this.captured, range);
                }
            // The builder is filled in place and Unit is returned.
            case 13:
                buildDescriptor((ClassSerialDescriptorBuilder) obj);
                return unit;
            // The Number argument is narrowed to an int and used as the element index.
            case 14:
                return describeElement(((Number) obj).intValue());
            case 15:
                buildDescriptor((ClassSerialDescriptorBuilder) obj);
                return unit;
            case 16:
                return describeElement(((Number) obj).intValue());
            case 17:
                buildDescriptor((ClassSerialDescriptorBuilder) obj);
                return unit;
            // Every unlisted kind, including 10 and anything above 17, lands here and stops the
            // captured connection from taking new exchanges.
            default:
                {
                    byte[] emptyBytes = Util.EMPTY_BYTE_ARRAY;
                    ((RealConnection) this.captured).setNoNewExchanges(true);
                    return unit;
                }
        }
    }

    public SwitchLambda(int i, Object obj) {
        super(1);
        this.kind = i;
        this.captured = obj;
    }
}
