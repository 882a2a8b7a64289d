package com.welsavel.shoecarnival.sections.account.shoeperks;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.features.config.CpaAppConfig;
import com.welsavel.shoecarnival.sections.account.BaseAccountFragment;

/**
 * The rewards program's details: the program page the app config names, in a web view.
 */
public class RewardsProgramDetailsFragment extends BaseAccountFragment {

    protected WebView webView;

    public static RewardsProgramDetailsFragment newInstance() {
        return new RewardsProgramDetailsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rewards_program_details_view, container, false);
        webView = (WebView) view.findViewById(R.id.rewardsProgramWebView);
        // The program page loads with JavaScript on, so its scripts run.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the page's links loading in this view rather than handing
        // them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(CpaAppConfig.INSTANCE.getRewardsProgramsUrl());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        appToolBarService.setTitle(getString(R.string.perks_program_details));
        // A back arrow is shown to return to the previous screen.
        navigator.showBackArrow(true);
    }
}
