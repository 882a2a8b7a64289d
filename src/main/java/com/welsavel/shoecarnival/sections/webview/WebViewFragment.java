package com.welsavel.shoecarnival.sections.webview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.webview.base.WelsavelWebViewClient;
import com.welsavel.shoecarnival.sections.webview.base.WelsavelWebViewUrlHandlerBase;

/**
 * The store's web page screen (the drawer's privacy, terms and size-chart pages, the shop and
 * action links): loads the URL or the HTML its arguments name (WebViewApi.Parameter) in a web view
 * whose client hands the store's callbacks (cookies, data, deep links back into MainActivity) to a
 * URL handler, with the given title and, unless told not to, a back arrow. Back goes back in the
 * page's history first.
 */
public class WebViewFragment extends Fragment implements MainActivity.OnBackPressedListener {

    private WebView webView;
    private String title;
    private boolean showBackArrow;
    private boolean allowUrlTitles;
    private final Navigator navigator = Navigator.navigate();
    private final AppToolBarService appToolBarService = AppToolBarService.getInstance();

    public static WebViewFragment newInstance(Bundle bundle) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.webview_fragment, container, false);
        webView = (WebView) view.findViewById(R.id.welsavelWebView);

        // With no arguments nothing is loaded, the title is null and the back arrow shows.
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        String url = arguments.getString(WebViewApi.Parameter.URL.name());
        String html = arguments.getString(WebViewApi.Parameter.HTML.name());
        title = arguments.getString(WebViewApi.Parameter.TITLE.name());
        // Defaults: back arrow shown, page titles not used.
        showBackArrow = arguments.getBoolean(WebViewApi.Parameter.SHOW_BACK_ARROW.name(), true);
        allowUrlTitles = arguments.getBoolean(WebViewApi.Parameter.ALLOW_URL_TITLES.name(), false);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // Null for an empty, relative or scheme-less URL. The handler is then given a null host
        // for all three of its host parameters.
        String host = hostOf(url);
        Activity activity = getActivity();
        WebViewUrlHandler urlHandler = new WebViewUrlHandler(activity, host);
        // The client id is 0 when there is no SDK instance or environment.
        webView.setWebViewClient(new WelsavelWebViewClient(activity, urlHandler, clientId(), null, null));

        if (!TextUtils.isEmpty(url)) {
            // Cookies are set only for a parsed host, and before loadUrl so the first request
            // carries them.
            if (!TextUtils.isEmpty(host)) {
                // The page sees the app's session and its info packet as cookies.
                WelsavelWebViewUrlHandlerBase.addSessionCookies(activity, host);
                WelsavelWebViewUrlHandlerBase.addInfoCookie(host);
            }
            webView.loadUrl(url);
        } else if (!TextUtils.isEmpty(html)) {
            // The HTML is loaded with no base URL, and no cookies are set for it.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        appToolBarService.setTitle(title);
        appToolBarService.showBackArrow(showBackArrow);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only undone when this screen's arguments turned the arrow on.
        if (showBackArrow) {
            appToolBarService.showBackArrow(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The page's own history is walked first. False when it is exhausted lets the activity
        // handle back.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public WebView getWebView() {
        return webView;
    }

    private static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        return uri.getScheme() + "://" + uri.getHost();
    }

    private static int clientId() {
        WelsavelSdk sdk = WelsavelSdk.getDefaultInstance();
        return sdk != null && sdk.getEnvironment() != null ? sdk.getEnvironment().getClientId() : 0;
    }

    /**
     * The page's loading shows the store's loading overlay; a page title may become the screen's
     * title (ALLOW_URL_TITLES); deep links open MainActivity, which leads to the action they name.
     */
    private class WebViewUrlHandler extends WelsavelWebViewUrlHandlerBase {

        WebViewUrlHandler(Context context, String host) {
            super(context, host, host, host, MainActivity.class);
        }

        @Override
        public void onPageLoadStart(ViewGroup view, String url) {
            navigator.startLoading();
        }

        @Override
        public void onUrlIntercepted(WebView view, String url) {
        }

        @Override
        public void onPageLoadStop(ViewGroup view, String url) {
            navigator.stopLoading();
            // The field is updated too, so onResume shows the page's title after the user returns.
            if (allowUrlTitles && view instanceof WebView && !TextUtils.isEmpty(((WebView) view).getTitle())) {
                title = ((WebView) view).getTitle();
                appToolBarService.setTitle(title);
            }
        }
    }
}
