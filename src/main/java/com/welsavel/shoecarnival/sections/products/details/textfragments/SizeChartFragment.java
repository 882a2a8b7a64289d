package com.welsavel.shoecarnival.sections.products.details.textfragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.features.config.CpaAppConfig;
import com.welsavel.shoecarnival.sections.products.ProductScreenFragment;

/**
 * The size chart: the page the app config names for it ("sizeChart"), in a web view; a note when
 * the config names none. A bundle may name another page under {@link #URL_KEY}.
 */
public class SizeChartFragment extends ProductScreenFragment {
    /**
     * An optional page that replaces the configured size chart. A missing or empty value falls
     * back to the config.
     */
    public static final String URL_KEY = "SIZE_CHART_URL";

    public static SizeChartFragment newInstance(Bundle bundle) {
        return withArguments(new SizeChartFragment(), bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.size_chart_view, container, false);
        WebView webView = (WebView) view.findViewById(R.id.sizeChartWebView);
        TextView empty = (TextView) view.findViewById(R.id.sizeChartEmpty);
        String url = getArguments() != null ? getArguments().getString(URL_KEY) : null;
        // The config is read only when the bundle names no page.
        if (TextUtils.isEmpty(url)) {
            url = CpaAppConfig.getInstance().getSizeChart();
        }
        // With no page from either source, nothing loads: the web view is hidden and the note is
        // shown. Both visibilities are set, so the layout's defaults don't matter.
        if (TextUtils.isEmpty(url)) {
            webView.setVisibility(View.GONE);
            empty.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
            // With a client set, links the page follows load inside this web view rather than
            // going to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppToolBarService.getInstance().setTitle(getString(R.string.size_chart_title));
    }
}
