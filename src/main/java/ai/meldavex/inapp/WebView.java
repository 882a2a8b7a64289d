/*
 * Configures a WebView for in-app pages. It enables JavaScript, registers the Campaign, Privacy
 * and Device bridges, sends console output to a Logger by level, and after page loads injects a
 * Grow script object and a font stylesheet. On Android P and later an insets listener records
 * display cutout safe areas, which loadScriptVariable passes to the page as
 * Grow.View.safeAreaInsets. The page sees only the inset values captured before each script is
 * evaluated.
 */
package ai.meldavex.inapp;

import ai.meldavex.grow.R;
import ai.meldavex.util.Logger;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.WindowInsets;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import kotlin.io.TextStreamsKt;
import kotlin.text.StringsKt;

/**
 * WebView hosting in-app content, with the Grow JavaScript bridges attached.
 */
public final class WebView extends android.webkit.WebView {
    private final Logger logger;

    /**
     * Safe-area insets in pixels from the display cutout; they stay 0 on earlier releases or when
     * no cutout is reported.
     */
    private int safeAreaTop = 0;
    private int safeAreaBottom = 0;
    private int safeAreaLeft = 0;
    private int safeAreaRight = 0;

    public WebView(Context context,
                   DeviceJavascriptInterface deviceJavascriptInterface,
                   GrowJavascriptInterface campaignJavascriptInterface,
                   PrivacyJavascriptInterface privacyJavascriptInterface,
                   Logger logger) {
        super(context);

        this.logger = logger;

        setGrowWebViewProperties(deviceJavascriptInterface, campaignJavascriptInterface, privacyJavascriptInterface);

        // getDisplayCutout exists only from API 28, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            setOnApplyWindowInsetsListener((view, insets) -> {

                if (insets.getDisplayCutout() != null) {
                    safeAreaTop = insets.getDisplayCutout().getSafeInsetTop();
                    safeAreaBottom = insets.getDisplayCutout().getSafeInsetBottom();
                    safeAreaLeft = insets.getDisplayCutout().getSafeInsetLeft();
                    safeAreaRight = insets.getDisplayCutout().getSafeInsetRight();
                }

                // Handing the insets to the default handling keeps normal inset behavior after
                // they are recorded.
                return onApplyWindowInsets(insets);
            });
        }
    }

    private void loadScriptVariable() {
        // Grow is recreated empty each time, and each bridge is copied onto it only if its
        // registered global name is defined on the page.
        String nullCheck = ("Grow = {};" +
                        "if(typeof(Device) !== 'undefined') {" +
                        "  Grow.Device = Device;" +
                        "};" +
                        "if(typeof(Privacy) !== 'undefined') {" +
                        "  Grow.Privacy = Privacy;" +
                        "};" +
                        "if(typeof(Campaign) !== 'undefined') {" +
                        "  Grow.Campaign = Campaign;" +
                        "};");
        String growView = "Grow.View = {";
        // With a 40 px top cutout and none elsewhere, this yields Grow.View = { safeAreaInsets: {
        // top : 40, bottom : 0, left : 0, right :0, } }.
        String safeAreaInsets = "    safeAreaInsets: {" +
                "       top : " + safeAreaTop + "," +
                "        bottom : " + safeAreaBottom + "," +
                "        left : " + safeAreaLeft + "," +
                "        right :" + safeAreaRight + "," +
                "    }" +
                "};";
        // evaluateJavascript runs asynchronously, and the null callback discards its result.
        evaluateJavascript(nullCheck + growView + safeAreaInsets, null);
    }

    private void injectFontsCSS(android.webkit.WebView view) {
        // The raw fonts resource is read whole as UTF-8 and placed inside a single-quoted
        // JavaScript string that becomes a style element's content.
        InputStream fonts = getContext().getResources().openRawResource(R.raw.fonts);
        BufferedReader reader = new BufferedReader(new InputStreamReader(fonts, StandardCharsets.UTF_8));
        String fontsString = StringsKt.trimIndent("javascript:(function() { \n" +
                "        var node = document.createElement('style');\n" +
                "        node.type = 'text/css';\n" +
                "        node.innerHTML = '" + TextStreamsKt.readText(reader) + "';\n" +
                "        document.head.appendChild(node);\n" +
                "        })()");
        // A javascript: URL makes loadUrl run the snippet in the current page instead of
        // navigating.
        view.loadUrl(fontsString);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setGrowWebViewProperties(DeviceJavascriptInterface deviceJavascriptInterface,
                                          GrowJavascriptInterface campaignJavascriptInterface,
                                          PrivacyJavascriptInterface privacyJavascriptInterface) {
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setLoadWithOverviewMode(true);
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setAllowFileAccess(true);
        this.getSettings().setSupportMultipleWindows(true);
        this.getSettings().setMediaPlaybackRequiresUserGesture(false);

        // These names are the globals loadScriptVariable tests for and copies onto Grow.
        addJavascriptInterface(campaignJavascriptInterface, "Campaign");
        addJavascriptInterface(privacyJavascriptInterface, "Privacy");
        addJavascriptInterface(deviceJavascriptInterface, "Device");

        this.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger safeLogger = WebView.this.logger;
                if (safeLogger != null) {
                    String text = "(" + consoleMessage.sourceId() + ":" + consoleMessage.lineNumber() + ") " + consoleMessage.message();
                    ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
                    if (level != null) {
                        switch (level) {
                            case ERROR:
                                safeLogger.e(text, null);
                                break;
                            case WARNING:
                                safeLogger.w(text);
                                break;
                            case TIP:
                            case LOG:
                                safeLogger.i(text);
                                break;
                            case DEBUG:
                            default: {
                                safeLogger.d(text);
                                break;
                            }
                        }
                    } else {
                        safeLogger.d(text);
                    }
                    return true;
                }
                return false;
            }
        });
        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                super.onPageFinished(view, url);
                // Grow is set when the page starts and set again at finish, when the document
                // exists and the latest insets are known; the font style is added only at finish
                // because it appends to document.head.
                loadScriptVariable();
                injectFontsCSS(view);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadScriptVariable();
            }
        });
    }
}
