/*
 * Implements LinkHandler as one class whose behaviour depends on kind, so canHandle and open must
 * treat the same kind values alike. Kinds 0 and 1 fire a plain VIEW intent. Kind 2 turns a mailto
 * link into a SEND chooser. Any other kind parses an intent: URI and either starts a matching
 * activity or loads an http(s) fallback into the supplied web view.
 */
package app.links;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.MailTo;
import android.net.Uri;

import app.logging.DebugLog;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import java.net.URISyntaxException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Opens one kind of link, chosen by {@code kind}: 0 any URL, 1 tel/sms/whatsapp,
 * 2 mailto, any other value intent: URIs.
 */
public final class UrlIntentHandler implements LinkHandler {
    /**
     * Fixed at construction. Any value other than 0, 1 or 2 takes the default branches, which
     * handle intent: URIs.
     */
    public final int kind;

    public UrlIntentHandler(int i) {
        this.kind = i;
    }

    @Override // app.links.LinkHandler
    public final boolean canHandle(String url) {
        // Case order is irrelevant here: default sits before case 0 but still only catches values
        // with no matching case.
        switch (this.kind) {
            case 1:
                Intrinsics.checkNotNullParameter(url, "url");
                // The prefix match is case-sensitive because ignoreCase is false, so "TEL:123" is
                // rejected.
                return StringsKt.startsWith(url, "tel:", false) || StringsKt.startsWith(url, "sms:", false) || StringsKt.startsWith(url, "whatsapp:", false);
            case 2:
                Intrinsics.checkNotNullParameter(url, "url");
                return StringsKt.startsWith(url, "mailto:", false);
            default:
                Intrinsics.checkNotNullParameter(url, "url");
                return StringsKt.startsWith(url, "intent:", false);
            case 0:
                Intrinsics.checkNotNullParameter(url, "url");
                // Accepts every string, including an empty one.
                return true;
        }
    }

    @Override // app.links.LinkHandler
    public final void open(Context context, String url, CustomizableWebView webViewFallback) throws URISyntaxException {
        switch (this.kind) {
            case 1:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(url, "url");
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return;
            case 2:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(url, "url");
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                // The recipients, subject and body come from the mailto link's parts.
                MailTo mailTo = MailTo.parse(url);
                String to = mailTo.getTo();
                String[] recipients = to == null ? new String[0] : to.split(",");
                for (int r = 0; r < recipients.length; r++) {
                    recipients[r] = recipients[r].trim();
                }
                intent.putExtra("android.intent.extra.EMAIL", recipients);
                // Subject and body extras are added only when present in the link, so absent parts
                // leave no empty extras.
                if (mailTo.getSubject() != null) {
                    intent.putExtra("android.intent.extra.SUBJECT", mailTo.getSubject());
                }
                if (mailTo.getBody() != null) {
                    intent.putExtra("android.intent.extra.TEXT", mailTo.getBody());
                }
                // Wrapping the intent in a chooser lets the user pick the mail app.
                context.startActivity(Intent.createChooser(intent, "Send Email"));
                return;
            default:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(url, "url");
                CustomizableWebView webView = webViewFallback;
                // The intent branch needs a web view for its fallback. The exception thrown here
                // is caught by LinkOpener.openLink.
                if (webView == null) {
                    throw new IllegalArgumentException("Required value was null.");
                }
                // Start the resolved app, else load browser_fallback_url in the web view
                Intent schemeIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                schemeIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector means the parsed URI cannot name a specific
                // target. Resolution then goes only by action, data and categories, with BROWSABLE
                // added.
                schemeIntent.setComponent(null);
                schemeIntent.setSelector(null);
                PackageManager packageManager = context.getPackageManager();
                // No matching activity, or no package manager, leads to the fallback path.
                if (packageManager == null || schemeIntent.resolveActivity(packageManager) == null) {
                    String fallbackUrl = schemeIntent.getStringExtra("browser_fallback_url");
                    String fallbackScheme = fallbackUrl == null ? null : Uri.parse(fallbackUrl).getScheme();
                    // Only an http or https fallback is loaded, with the scheme compared
                    // case-insensitively. Any other fallback, or none, means nothing opens.
                    if (fallbackScheme != null && (fallbackScheme.equalsIgnoreCase("http") || fallbackScheme.equalsIgnoreCase("https"))) {
                        "openInIntentScheme ".concat(fallbackUrl);
                        DebugLog.log();
                        webView.loadUrl(fallbackUrl);
                    }
                } else {
                    context.startActivity(schemeIntent);
                }
                return;
            case 0:
                Intrinsics.checkNotNullParameter(context, "context");
                Intrinsics.checkNotNullParameter(url, "url");
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                return;
        }
    }
}
