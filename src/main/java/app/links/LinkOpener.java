/*
 * Sends a URL to the first handler in the fixed HANDLERS list that accepts it. If no handler
 * matches, or the chosen handler throws, the user sees the same "no app" toast. hasExternalHandler
 * uses the same list but skips the kind-0 handler, which accepts every URL.
 */
package app.links;

import android.content.Context;
import android.widget.Toast;

import app.logging.DebugLog;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;
import com.welsavel.shoecarnival.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public abstract class LinkOpener {
    /**
     * Order matters because the first match wins: intent, mailto, then tel/sms/whatsapp are
     * checked before kind 0, which accepts any URL and so must stay last.
     */
    public static final List<LinkHandler> HANDLERS = CollectionsKt.listOf(new LinkHandler[]{new UrlIntentHandler(3), new UrlIntentHandler(2), new UrlIntentHandler(1), new UrlIntentHandler(0)});

    public static void openLink(Context context, String url, CustomizableWebView webViewFallback) {
        Object obj;
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        Iterator it = HANDLERS.iterator();
        while (true) {
            if (!it.hasNext()) {
                obj = null;
                break;
            } else {
                Object next = it.next();
                // Stops at the first accepting handler, so later entries never see a URL that an
                // earlier one claimed.
                if (((LinkHandler) next).canHandle(url)) {
                    obj = next;
                    break;
                }
            }
        }
        LinkHandler handler = (LinkHandler) obj;
        // Null only when no entry in the list accepts the URL.
        if (handler == null) {
            Toast.makeText(context, R.string.no_app_to_open_link, Toast.LENGTH_LONG).show();
            return;
        }
        // Failures from open, such as a missing web view for intent links or no activity to start,
        // are logged and shown as the same toast instead of propagating.
        try {
            handler.open(context, url, webViewFallback);
        } catch (Exception e) {
            DebugLog.log();
            Toast.makeText(context, R.string.no_app_to_open_link, Toast.LENGTH_LONG).show();
        }
    }

    // True when a handler other than the one for any URL (UrlIntentHandler kind 0) accepts the URL
    public static boolean hasExternalHandler(String url) {
        Object obj;
        Intrinsics.checkNotNullParameter(url, "url");
        List externalHandlers = new ArrayList();
        for (Object candidate : HANDLERS) {
            LinkHandler handler = (LinkHandler) candidate;
            // Only the kind-0 handler is excluded, so the answer depends on the specific schemes
            // alone.
            if (!(handler instanceof UrlIntentHandler && ((UrlIntentHandler) handler).kind == 0)) {
                externalHandlers.add(candidate);
            }
        }
        Iterator iterator = ((List) externalHandlers).iterator();
        while (true) {
            if (!iterator.hasNext()) {
                obj = null;
                break;
            }
            Object next = iterator.next();
            if (((LinkHandler) next).canHandle(url)) {
                obj = next;
                break;
            }
        }
        return obj != null;
    }
}
