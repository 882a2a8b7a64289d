/*
 * Decides whether a URL leaves the WebView for another app. true means the URL was handled, and
 * false leaves it to normal loading. Phone links open the dialer, valid mailto links open an email
 * app, and Google Maps links open a viewer. PDFs open externally only when mode is 2.
 */
package app.webview4;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.Patterns;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.mivario.shoecarnivalqa.MainActivity;

import webclient.UrlHandler;

public final class UrlIntentHandler implements UrlHandler {
    public final MainActivity activity;
    public final int      mode;

    public UrlIntentHandler(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public boolean interceptUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intent intent;
        // The prefix test is case-sensitive, so "TEL:" does not match.
        if(StringsKt.startsWith(url, "tel:", false)) {
            intent = new Intent("android.intent.action.DIAL", Uri.parse(url));
            try {
                this.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("ERROR", "Activity was not found in method openDialer");
            }
            return true;
        } else if(StringsKt.contains(url, "mailto:", false) && Patterns.EMAIL_ADDRESS.matcher((CharSequence)StringsKt.split(url, new String[]{"mailto:"}, false, 0).get(1).split("\\?", -1)[0]).matches()) {
            intent = new Intent("android.intent.action.SENDTO");
            intent.setData(Uri.parse(url));
            this.activity.startActivity(intent);
            return true;
        } else {
            if(StringsKt.contains(url, "google.com/maps", false)) {
                int index = MainActivity.DEFAULT_INDEX;

                try {
                    this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e("ERROR", "Activity was not found in method openUrlInMaps");
                }

                // Maps links count as handled even when no app can open them, so the WebView never
                // loads them.
                return true;
            }

            // Only mode 2 sends PDFs out, and the ".pdf" suffix test is case-sensitive. URLs with
            // a query after ".pdf" do not match.
            if(this.mode == 2 && url.endsWith(".pdf")) {
                try {
                    this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    Log.e("ERROR", "Activity was not found in method openPdfInBrowser");
                }

                return true;
            }
        }

        // Every other URL, including PDFs in other modes, is left for the WebView to load.
        return false;
    }
}
