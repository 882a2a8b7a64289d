/*
 * A one-argument Kotlin lambda whose kind picks what to do with the argument and the two stored
 * objects. It can reset an asset label and pass a config on, forward an SSL error to a browser
 * callback, or answer a geolocation request. It can also build one serial descriptor element per
 * enum constant, or detach a cache editor under the cache's lock.
 */
package app.browser;

import android.net.http.SslError;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;

import app.config.AppConfig;
import app.auth.LoginLambda;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.StructureKind;
import kotlinx.serialization.internal.EnumSerializer;
import okhttp3.internal.cache.DiskLruCache;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import runtime.Checks;
import webclient.BrowserCallback;

import java.io.IOException;

public final class ResultHandler extends Lambda implements Function1 {
    /**
     * 0 through 4 have their own cases, and any other value takes the cache editor path.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Kind picks the cast for the argument, first and second; every path returns Unit except
     * kind 3, which always throws.
     */
    public final Object invoke(Object o) {
        switch (this.kind) {
            case 0:
                {
                    AppConfig config = (AppConfig) o;
                    Checks.checkParameter(config, "it");
                    ((AppAssetUrl) this.first).label = "";
                    ((Function1) this.second).invoke(config);
                    break;
                }
            case 1:
                {
                    BrowserCallback callback = (BrowserCallback) o;
                    Checks.checkParameter(callback, "it");
                    // first and second must be the SSL error and its handler, in that order.
                    callback.onReceivedSslError((SslError) this.first, (SslErrorHandler) this.second);
                    break;
                }
            case 2:
                {
                    // A null Boolean fails on unboxing. The answer is given for origin second with
                    // retain false, so it is not remembered.
                    boolean booleanValue = (Boolean) o;
                    ((GeolocationPermissions.Callback) this.first).invoke((String) this.second, booleanValue, false);
                    break;
                }
            case 3:
                ArgumentChecks.check(o);
                Checks.checkParameter(null, "it");
                throw null;
            case 4:
                {
                    // For serialName "Color" with constants RED and GREEN, elements "RED" and
                    // "GREEN" are added with object descriptors named "Color.RED" and
                    // "Color.GREEN", no annotations and not optional.
                    ClassSerialDescriptorBuilder builder = (ClassSerialDescriptorBuilder) o;
                    Checks.checkParameter(builder, "$this$buildSerialDescriptor");
                    // The library keeps the enum constants private; its descriptor holds their
                    // names as its elements, in order.
                    SerialDescriptor values = ((EnumSerializer) this.first).getDescriptor();
                    String serialName = (String) this.second;
                    // Adds one element per enum constant.
                    for (int index = 0; index < values.getElementsCount(); index++) {
                        String name = values.getElementName(index);
                        SerialDescriptor descriptor = Checks.buildDescriptor(serialName + "." + name, StructureKind.OBJECT.INSTANCE, new SerialDescriptor[0], LoginLambda.EMPTY_BUILDER);
                        builder.element(name, descriptor, CollectionsKt.emptyList(), false);
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    // The IOException is only checked for null; its details are not used.
                    Checks.checkParameter((IOException) o, "it");
                    DiskLruCache guard = (DiskLruCache) this.first;
                    DiskLruCache.Editor work = (DiskLruCache.Editor) this.second;
                    // The cache's own monitor is held while the editor is detached, so this does
                    // not interleave with other code synchronized on the same cache.
                    synchronized (guard) {
                        work.detach$okhttp();
                        break;
                    }
                }
        }
        return Unit.INSTANCE;
    }

    public ResultHandler(Object first, int kind, Object second) {
        super(1);
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
