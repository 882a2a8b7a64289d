package app.browser;

import android.net.http.SslError;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;

import app.config.AppConfig;
import builders.Builders;
import callbacks.UnaryCallback;
import descriptors.BuiltDescriptor;
import descriptors.Descriptor;
import descriptors.DescriptorBuilder;
import descriptors.StructureKinds;
import enums.EnumSerializer;
import guard.Guard;
import lambdas.LambdaBase;
import results.UnitValue;
import runtime.Checks;
import webclient.BrowserCallback;
import work.PendingWork;

import java.io.IOException;

public final class ResultHandler extends LambdaBase implements UnaryCallback {
    public final int kind;
    public final Object first;
    public final Object second;

    /**
     * Kind picks the cast for the argument, first and second; every path returns UnitValue except
     * kind 3, which always throws.
     */
    public final Object invoke(Object o) {
        switch (this.kind) {
            case 0:
                {
                    AppConfig config = (AppConfig) o;
                    Checks.checkParameter(config, "it");
                    ((AppAssetUrl) this.first).label = "";
                    ((UnaryCallback) this.second).invoke(config);
                    break;
                }
            case 1:
                {
                    BrowserCallback callback = (BrowserCallback) o;
                    Checks.checkParameter(callback, "it");
                    callback.onSslErrorReceived((SslError) this.first, (SslErrorHandler) this.second);
                    break;
                }
            case 2:
                {
                    boolean booleanValue = (Boolean) o;
                    ((GeolocationPermissions.Callback) this.first).invoke((String) this.second, booleanValue, false);
                    break;
                }
            case 3:
                ObjectRefs.use(o);
                // Always throws because the checked value is null.
                Checks.checkParameter(null, "it");
                throw null;
            case 4:
                {
                    DescriptorBuilder builder = (DescriptorBuilder) o;
                    Checks.checkParameter(builder, "$this$buildSerialDescriptor");
                    Enum[] values = ((EnumSerializer) this.first).values;
                    String serialName = (String) this.second;
                    // Adds one element per enum constant.
                    for (Enum value : values) {
                        // Each constant's element name is serialName plus "." plus the constant
                        // name, for example "Color.RED"; each element is an object kind with no
                        // children.
                        BuiltDescriptor descriptor = Checks.buildDescriptor(serialName + "." + value.name(), StructureKinds.objectKind, new Descriptor[0], Builders.NO_OP);
                        DescriptorBuilder.element(builder, value.name(), descriptor);
                    }
                    return UnitValue.INSTANCE;
                }
            default:
                {
                    Checks.checkParameter((IOException) o, "it");
                    Guard guard = (Guard) this.first;
                    PendingWork work = (PendingWork) this.second;
                    // Completes the pending work while holding the guard's lock.
                    synchronized (guard) {
                        work.complete();
                        break;
                    }
                }
        }
        return UnitValue.INSTANCE;
    }

    public ResultHandler(Object first, int kind, Object second) {
        super(1);
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
