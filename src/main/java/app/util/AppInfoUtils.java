package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.config.AppConfig;
import app.config.ConfigFeatureBarcodeScanner;
import app.config.Section;
import app.webview.BarcodeFeature;
import app.webview.WebPageConfig;

import java.util.Collections;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

import org.koin.core.Koin;
import org.koin.core.KoinApplication;
import org.koin.core.context.GlobalContext;

/**
 * App-wide helpers: the Koin container, the app's version and listener dispatch.
 */
public final class AppInfoUtils {
    /**
     * Only static helpers, so nothing creates an instance.
     */
    private AppInfoUtils() {
    }

    /** Starts the app-wide Koin container; appDeclaration declares its context and modules. */
    public static KoinApplication startKoin(Function1<KoinApplication, Unit> appDeclaration) {
        return GlobalContext.INSTANCE.startKoin(appDeclaration);
    }

    /** The app-wide Koin container; throws IllegalStateException before startKoin. */
    public static Koin getKoin() {
        return GlobalContext.INSTANCE.get();
    }

    /**
     * The context is not read: there is one app-wide container, the same as getKoin() gives.
     */
    public static Koin getKoin(Context context) {
        return getKoin();
    }

    /** The installed version name, or "" when the package manager doesn't know it. */
    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be null in PackageInfo; that case and an unknown package both give
            // "".
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Calls action with each listener, in the collection's order; a listener may remove itself
     * while it is called (a page's one-time load callbacks do), so a copy is walked.
     */
    public static <T> void dispatch(Iterable<? extends T> listeners, Function1<? super T, ?> action) {
        // A listener added while the walk runs is first called on the next dispatch, and one
        // removed mid-walk is still called this time if it was in the copy.
        for (T listener : kotlin.collections.CollectionsKt.toList(listeners)) {
            action.invoke(listener);
        }
    }

    /**
     * The same as dispatch, copy included.
     */
    public static <T> void forEach(Iterable<? extends T> listeners, Function1<? super T, ?> action) {
        dispatch(listeners, action);
    }

    /** SHA-256 of the text, in hex. */
    public static String sign(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        // Signum 1 reads the digest as unsigned, and %064x pads leading zeros: 32 bytes always
        // give 64 hex digits.
        return String.format("%064x", new BigInteger(1, digest));
    }

    /** The user agent that the app's own requests send; set from the config when the activity starts. */
    public static String userAgent = "";
    /** A script result without the quotes that a JSON string has around it: "\"a\"" gives "a". */
    public static String normalize(String result) {
        // Only text that both starts and ends with a quote loses them. A lone quote or a one-sided
        // one comes back unchanged, and escapes inside are not undone.
        return StringsKt.removeSurrounding(result, (CharSequence) "\"");
    }

    /**
     * A web section's settings: the section's own (none for a login page without one) over the
     * config's external-link policy and style.
     */
    public static WebPageConfig createWebConfig(Section section, AppConfig config, String userAgentSuffix) {
        if (section == null) {
            // With no section, zoom prevention, pull-to-refresh, the loader and the scrolling
            // block are all off. The percentage is 0, no URLs are handled and there is no scanner.
            return new WebPageConfig(false, false, userAgentSuffix, false, 0, false, Collections.emptyList(), null, config.externalLinksPolicy, config.style);
        }
        BarcodeFeature barcode = null;
        // When several barcode-scanner features are listed, the last one wins.
        for (Object feature : section.features) {
            if (feature instanceof ConfigFeatureBarcodeScanner) {
                ConfigFeatureBarcodeScanner scanner = (ConfigFeatureBarcodeScanner) feature;
                barcode = new BarcodeFeature(scanner.urlPattern, scanner.position);
            }
        }
        // Scrolling is blocked while loading when the section isn't scrollable then. The section's
        // link policy overrides the config's, but the style always comes from the config.
        return new WebPageConfig(section.shouldPreventZooming, section.allowPullToRefresh, userAgentSuffix,
                section.shouldShowTransitionLoader, section.percentageBeforeShown, !section.isScrollableWhileLoading,
                section.handlesUrls, barcode, section.externalLinksPolicy != null ? section.externalLinksPolicy : config.externalLinksPolicy, config.style);
    }

    /** Hands the event to the flow's collectors without waiting. */
    public static <T> boolean emit(kotlinx.coroutines.flow.MutableSharedFlow<T> flow, T event) {
        // Never suspends. It gives false, and the event is lost, when the buffer is full and
        // emitting would have to wait.
        return flow.tryEmit(event);
    }

    /** CONNECTED or NO_CONNECTION for a known connection, UNKNOWN before the first report. */
    public static app.core.ConnectionState connectionStateOf(Boolean connected) {
        // Null means no connection report has arrived yet.
        if (connected == null) {
            return app.core.ConnectionState.UNKNOWN;
        }
        return connected ? app.core.ConnectionState.CONNECTED : app.core.ConnectionState.NO_CONNECTION;
    }

    /** Launches the block in the scope. */
    public static kotlinx.coroutines.Job post(kotlinx.coroutines.CoroutineScope scope, kotlin.jvm.functions.Function2 block) {
        // With the empty context and default start, the block is scheduled at once on the scope's
        // dispatcher; cancelling the returned Job cancels it.
        return kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, block);
    }

    /** The URL as a URI, or null when it isn't one. */
    public static java.net.URI toUriOrNull(String url) {
        try {
            // Only the syntax is checked: a relative or scheme-less string still gives a URI.
            return new java.net.URI(url);
        } catch (java.net.URISyntaxException e) {
            return null;
        }
    }
}
