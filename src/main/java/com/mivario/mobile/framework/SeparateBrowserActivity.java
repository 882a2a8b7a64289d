/*
 * Opens the URL from the "key_url" extra in a WebView prepared by WebViewSetup, in an activity of
 * its own. The back key steps back through the WebView's history before closing the activity.
 * findCachedView keeps found views in a map keyed by id.
 */
package com.mivario.mobile.framework;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsavel.shoecarnival.R;

import java.util.HashMap;

import web.view.setup.helper.WebViewSetup;

public final class SeparateBrowserActivity extends AppCompatActivity {
    public HashMap viewCache;
    public static final Companion companion = new Companion();

    public static final class Companion {
    }

    @Override
    public void onBackPressed() {
        if (((WebView) findCachedView(R.id.webView)).canGoBack()) {
            ((WebView) findCachedView(R.id.webView)).goBack();
            return;
        }
        super.onBackPressed();
    }

    public View findCachedView(int id) {
        // The map is created on first use. A null lookup result is stored, but it reads back as
        // null, so it is searched again next time.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.separate_activity_browser);
        String url = this.getIntent().getStringExtra("key_url");
        // A missing URL extra throws before any WebView setup.
        if (url == null) {
            throw new NullPointerException();
        }
        WebView view = (WebView) this.findViewById(R.id.webView);
        WebViewSetup.apply(view);
        view.loadUrl(url);
    }
}
