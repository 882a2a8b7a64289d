/*
 * Two-argument callback that stores the web view it is given on the section and then hands the url
 * to that section's browser state.
 */
package app.webview;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class InitialWebViewLambda extends Lambda implements Function2 {
    public final BaseWebSection browser;

    public InitialWebViewLambda(BaseWebSection browser) {
        super(2);
        this.browser = browser;
    }

    @Override
    public Object invoke(Object url, Object initialWebView) {
        String arg = (String) url;
            CustomizableWebView customizableWebView = (CustomizableWebView) initialWebView;
            Intrinsics.checkNotNullParameter(arg, "url");
            Intrinsics.checkNotNullParameter(customizableWebView, "initialWebView");

            BaseWebSection browser = this.browser;
            // The view is assigned before handleUrl runs, so the section already holds the new
            // view while the url is being handled.
            browser.customWebView = customizableWebView;
            BrowserState navigator = browser.navigator;
            navigator.handleUrl(arg);
        return Unit.INSTANCE;
    }
}
