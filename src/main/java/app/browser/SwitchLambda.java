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

import base.Unit;

import builders.DefaultBuilders;

import builtins.GeneratedSerialDescriptor;
import builtins.ObjectSerializer;
import builtins.StringSerializer;
import builtins.TripleSerializer;

import collections.AbstractCollection;
import collections.CollectionUtils;
import collections.EmptyList;

import connection.Connection;

import db.ContextLambda;

import descriptors.ClassSerialDescriptorBuilder;
import descriptors.ContextualKind;
import descriptors.SerialDescriptor;
import descriptors.SerialDescriptorImpl;

import di.AppModules;

import enums.EnumSupport;

import functions.InAppMessage;

import http.HttpUtil;

import injection.Container;
import injection.ContainerApplication;

import internal.ClassReference;
import internal.Lambda;
import internal.TypeReference;

import logging.Logger;

import permissions.PermissionStatus;
import permissions.StatusHandler;
import permissions.StatusObserver;

import ranges.IntRange;

import reflect.ReflectType;
import reflect.TypeProjection;

import runtime.Intrinsics;

import scanning.BarcodeOptions;

import serializers.PolymorphicSerializer;

import stdlib.StringUtils;

import tracing.Tracer;

import util.AppInfoUtils;

import webclient.WebViewCallbacks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/* One class for several one-argument function bodies; kind selects which one runs on the captured value. */
public final class SwitchLambda extends Lambda implements InAppMessage {
    /**
     * Selects which body invoke runs; captured must be of the type that body casts it to, or the
     * cast throws ClassCastException.
     */
    public final int kind;
    public final Object captured;

    /**
     * Kinds 14 and 16 call this; only 14 reads captured as a SerialDescriptorImpl, every other
     * kind as a GeneratedSerialDescriptor.
     */
    public final String describeElement(int index) {
        switch (this.kind) {
            case 14:
                {
                    SerialDescriptorImpl descriptor = (SerialDescriptorImpl) this.captured;
                    // Produces "name: serialName" for the element at index; an index outside the
                    // element arrays throws.
                    return descriptor.elementNames[index] + ": " + descriptor.elementDescriptors[index].getSerialName();
                }
            default:
                {
                    GeneratedSerialDescriptor descriptor = (GeneratedSerialDescriptor) this.captured;
                    return descriptor.elementNames[index] + ": " + descriptor.getElementDescriptor(index).getSerialName();
                }
        }
    }

    /**
     * Kind 13 builds a polymorphic descriptor, kind 15 copies only annotations, and any other
     * kind, as reached from 17, describes a triple.
     */
    public final void buildDescriptor(ClassSerialDescriptorBuilder builder) {
        switch (this.kind) {
            case 13:
                {
                    // The "type" element must come before "value" so element indexes match the
                    // order the polymorphic serializer writes them.
                    ClassSerialDescriptorBuilder.element(builder, "type", StringSerializer.descriptor);
                    PolymorphicSerializer serializer = (PolymorphicSerializer) this.captured;
                    ClassSerialDescriptorBuilder.element(builder, "value",
                            Intrinsics.buildSerialDescriptor("kotlinx.serialization.Polymorphic<" + ((ClassReference) serializer.baseClass).getSimpleName() + ">", ContextualKind.INSTANCE,
                            new SerialDescriptor[0], DefaultBuilders.EMPTY));
                    EmptyList annotations = serializer.annotations;
                    builder.annotations = annotations;
                    return;
                }
            case 15:
                {
                    EmptyList annotations = ((ObjectSerializer) this.captured).annotations;
                    builder.annotations = annotations;
                    return;
                }
            default:
                {
                    TripleSerializer serializer = (TripleSerializer) this.captured;
                    // Element order first, second, third fixes the indexes 0, 1 and 2 used for the
                    // triple's components.
                    ClassSerialDescriptorBuilder.element(builder, "first", serializer.firstSerializer.getDescriptor());
                    ClassSerialDescriptorBuilder.element(builder, "second", serializer.secondSerializer.getDescriptor());
                    ClassSerialDescriptorBuilder.element(builder, "third", serializer.thirdSerializer.getDescriptor());
                    return;
                }
        }
    }

    @Override
    public final Object invoke(Object obj) {
        // Bodies that only act return Unit; bodies 5 and 7 return a Boolean and 8, 9, 11, 12, 14
        // and 16 return a String.
        Unit unit = Unit.INSTANCE;
        boolean result = false;
        TypeReference typeRef = null;
        switch (this.kind) {
            case 0:
                {
                    ContainerApplication app = (ContainerApplication) obj;
                    FollowAnalyticsApplication application = (FollowAnalyticsApplication) this.captured;
                    Container container = app.container;
                    // Info level is read once here and again below, so modules are timed only when
                    // the logger still reports level 2.
                    boolean infoEnabled = container.logger.isAt(2);
                    Logger logger = container.logger;
                    if (infoEnabled && logger.isAt(2)) {
                        Logger.log(2, "[init] declare Android Context");
                    }
                    // The Context module is loaded first, with override allowed, so the app
                    // modules loaded next can resolve the Context.
                    container.loadModules(Intrinsics.listOf(AppInfoUtils.module(new ContextLambda(application, 0))), true);
                    List modules = AppModules.modules;
                    boolean timed = logger.isAt(2);
                    boolean allowOverride = app.allowOverride;
                    if (timed) {
                        long nanoTime = System.nanoTime();
                        container.loadModules(modules, allowOverride);
                        // The nanosecond difference is divided by 1E06 to give milliseconds, so
                        // 2,500,000 ns logs as 2.5 ms.
                        double doubleValue = Double.valueOf((System.nanoTime() - nanoTime) / 1E06).doubleValue();
                        Logger.log(2, "loaded " + ((Map) container.instanceRegistry.instances).size() + " definitions in " + doubleValue + " ms");
                    } else {
                        container.loadModules(modules, allowOverride);
                    }
                    return unit;
                }
            case 1:
                {
                    Boolean connected = (Boolean) obj;
                    // Every registered observer gets the new state posted to its own handler scope
                    // rather than being called on this thread.
                    for (StatusObserver observer : (HashSet<StatusObserver>) ((ConnectivityStore) this.captured).listeners.getValue()) {
                        ConnectionState state = AppInfoUtils.connectionStateOf(connected);
                        StatusHandler handler = observer.handler;
                        AppInfoUtils.post(handler.scope, new StateLambda(handler, 3, state));
                    }
                    return unit;
                }
            case 2:
                LambdaHelpers.consume(obj);
                return unit;
            case 3:
                LambdaHelpers.consume(obj);
                return unit;
            case 4:
                {
                    Iterable formats = (List) obj;
                    BarcodeOptions options = (BarcodeOptions) this.captured;
                    // Capacity follows the size of formats when it is a collection, and 10
                    // otherwise.
                    ArrayList list = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(formats, 10));
                    for (BarcodeDelegate.BarcodeFormat format : (Iterable<BarcodeDelegate.BarcodeFormat>) formats) {
                        list.add(format.getZxingName$framework_release());
                    }
                    options.formats = list;
                    return unit;
                }
            case 5:
                {
                    WebResourceRequest request = (WebResourceRequest) obj;
                    Objects.toString(request.getUrl());
                    Tracer.trace();
                    String url = request.getUrl().toString();
                    // Returning true tells the web view the URL was handled here; false lets it
                    // load normally.
                    if (LinkOpener.canOpen(url)) {
                        InternalBrowser browser = (InternalBrowser) this.captured;
                        Context context = browser.getContext();
                        CustomizableWebView webView = browser.webView;
                        LinkOpener.open(context, url, webView);
                        result = true;
                    }
                    return result;
                }
            case 6:
                {
                    Map map = (Map) obj;
                    // Only an explicit GRANTED for fine location counts; a missing entry or any
                    // other status gives false.
                    if (map.get("android.permission.ACCESS_FINE_LOCATION") == PermissionStatus.GRANTED) {
                        result = true;
                    }
                    for (InAppMessage callback : (ArrayList<InAppMessage>) ((MainPresenter) this.captured).locationCallbacks) {
                        callback.invoke(result);
                    }
                    return unit;
                }
            case 7:
                {
                    WebResourceRequest request = (WebResourceRequest) obj;
                    WebViewCallbacks callbacks = ((CustomizableWebView) this.captured).callbacks;
                    InAppMessage appSchemeCallback = (InAppMessage) callbacks.appSchemeCallback;
                    // Without a registered app scheme callback the request is reported as not
                    // handled.
                    return appSchemeCallback != null ? ((Boolean) appSchemeCallback.invoke(request)).booleanValue() : result;
                }
            case 8:
                // The collection itself prints as "(this Collection)", which stops endless
                // recursion when a collection contains itself.
                return obj == (AbstractCollection) this.captured ? "(this Collection)" : String.valueOf(obj);
            case 9:
                {
                    TypeProjection projection = (TypeProjection) obj;
                    int variance = projection.variance;
                    String text;
                    // Variance 0 is the star projection and prints as "*" with no type.
                    if (variance == 0) {
                        text = "*";
                    } else {
                        ReflectType type = projection.type;
                        if (type instanceof TypeReference) {
                            typeRef = (TypeReference) type;
                        }
                        // Falls back to the type's toString when it is not a TypeReference or has
                        // no string form.
                        if (typeRef == null || (text = typeRef.asString(true)) == null) {
                            text = String.valueOf(type);
                        }
                        int ordinal = EnumSupport.ordinal(variance);
                        // Ordinal 0 adds no prefix, 1 adds "in ", 2 adds "out "; any other ordinal
                        // throws.
                        if (ordinal != 0) {
                            String prefix;
                            if (ordinal != 1) {
                                if (ordinal != 2) {
                                    throw new androidx.fragment.app.u_2();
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
                    return LambdaHelpers.concat(new StringBuilder(), (String) this.captured, line);
                }
            case 12:
                {
                    IntRange range = (IntRange) obj;
                    return StringUtils.substring((CharSequence) this.captured, range);
                }
            case 13:
                buildDescriptor((ClassSerialDescriptorBuilder) obj);
                return unit;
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
            // Every kind not listed above, including 10 and 18, marks the captured connection as
            // broken.
            default:
                {
                    byte[] emptyBytes = HttpUtil.EMPTY_BYTE_ARRAY;
                    ((Connection) this.captured).broken = true;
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
