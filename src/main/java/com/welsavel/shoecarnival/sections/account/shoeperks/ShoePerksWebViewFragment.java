package com.welsavel.shoecarnival.sections.account.shoeperks;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.BaseAccountFragment;
import com.welsavel.shoecarnival.sections.account.login.model.Perks;
import com.welsavel.shoecarnival.sections.account.login.model.Profile;
import com.welsavel.shoecarnival.sections.account.login.model.Reward;
import com.welsavel.shoecarnival.sections.account.models.Account;
import com.welsavel.shoecarnival.sections.account.shoeperks.model.PerkItem;
import com.welsavel.shoecarnival.utils.network.SimpleNetworkRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The perks section: the perks page of the config's link in a web view, under the member's own
 * perks when signed in (greeting, points, and each reward certificate, which opens its barcode;
 * the rewards program details and the account) or the ways to sign in and join when not. The
 * member's perks are shown as kept with the account, then refreshed from the server's profile.
 */
public class ShoePerksWebViewFragment extends BaseAccountFragment {
    private static final String TAG = ShoePerksWebViewFragment.class.getSimpleName();

    public static final String URL_KEY = "URL";
    public static final String TITLE_KEY = "TITLE";
    public static final String SHOW_BACK_ARROW_KEY = "SHOW_BACK_ARROW";

    protected WebView webView;
    protected View signedInView;
    protected View signedOutView;
    protected LinearLayout perksList;
    protected TextView noRewardsView;

    /**
     * An empty or null url leaves the web view blank. An empty or null title falls back to the
     * shoe_perks string.
     */
    public static ShoePerksWebViewFragment newInstance(String url, String title, boolean showBackArrow) {
        Bundle bundle = new Bundle();
        bundle.putString(URL_KEY, url);
        bundle.putString(TITLE_KEY, title);
        bundle.putBoolean(SHOW_BACK_ARROW_KEY, showBackArrow);
        ShoePerksWebViewFragment fragment = new ShoePerksWebViewFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shoe_perks_view, container, false);
        signedInView = view.findViewById(R.id.perksSignedIn);
        signedOutView = view.findViewById(R.id.perksSignedOut);
        perksList = (LinearLayout) view.findViewById(R.id.perksList);
        noRewardsView = (TextView) view.findViewById(R.id.perksNoRewards);

        view.findViewById(R.id.perksProgramDetails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.toRewardsProgramDetailsFragment();
            }
        });
        view.findViewById(R.id.perksMyAccount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.toAccount();
            }
        });
        view.findViewById(R.id.perksSignIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.toAccountLogin();
            }
        });
        view.findViewById(R.id.perksJoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.toCreateAccount();
            }
        });

        webView = (WebView) view.findViewById(R.id.perksWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links of the perks page open in this web view.
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() != null ? getArguments().getString(URL_KEY) : null;
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String title = getArguments() != null ? getArguments().getString(TITLE_KEY) : null;
        appToolBarService.setTitle(!TextUtils.isEmpty(title) ? title : getString(R.string.shoe_perks));
        navigator.showBackArrow(getArguments() != null && getArguments().getBoolean(SHOW_BACK_ARROW_KEY));

        // The perks kept with the account are shown at once. A fresh profile is then asked for on
        // every resume, and its answer redraws the list.
        showPerks();
        if (accountService.isLoggedIn()) {
            refreshPerks();
        }
    }

    /**
     * Shows the current account's perks when signed in, else the sign-in and join buttons.
     */
    protected void showPerks() {
        // Sign-in state is read on every call, so a sign-out elsewhere shows the sign-in buttons
        // on return.
        boolean loggedIn = accountService.isLoggedIn();
        signedInView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        signedOutView.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
        if (loggedIn) {
            setPerkItems(buildPerkItems(accountService.getCurrentAccount()));
        }
    }

    /**
     * The first item holds the perks and the member's first name; one item follows per reward.
     */
    protected List<PerkItem> buildPerkItems(Account account) {
        // The header is always added, even with no perks; then it is the only item and the list
        // shows no rewards. Example: perks with two rewards give three items.
        List<PerkItem> items = new ArrayList<>();
        Perks perks = account.getPerks();

        PerkItem header = new PerkItem();
        header.setPerks(perks);
        header.setFirstName(account.getFirstName());
        items.add(header);

        if (perks != null) {
            for (Reward reward : perks.getRewards()) {
                PerkItem item = new PerkItem();
                item.setPerks(perks);
                item.setReward(reward);
                item.setFirstName(account.getFirstName());
                items.add(item);
            }
        }
        return items;
    }

    protected void setPerkItems(List<PerkItem> items) {
        // Old rows are removed first, since this runs again after each refresh.
        perksList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int rewards = 0;
        for (final PerkItem item : items) {
            // An item with no reward is drawn as the header; reward items are told apart only by
            // that.
            if (item.getReward() == null) {
                View header = inflater.inflate(R.layout.perks_header_item, perksList, false);
                TextView greeting = (TextView) header.findViewById(R.id.perksGreeting);
                TextView points = (TextView) header.findViewById(R.id.perksPoints);
                TextView nextReward = (TextView) header.findViewById(R.id.perksNextReward);
                greeting.setText(getString(R.string.perks_greeting,
                        item.getFirstName() != null ? item.getFirstName() : ""));
                if (item.getPerks() != null) {
                    points.setText(getString(R.string.account_points, item.getPerks().getPoints()));
                    nextReward.setText(getString(R.string.perks_points_to_next, item.getPerks().getPointsToNextReward()));
                } else {
                    points.setVisibility(View.GONE);
                    nextReward.setVisibility(View.GONE);
                }
                perksList.addView(header);
            } else {
                final Reward reward = item.getReward();
                // A missing amount is shown as 0.
                View row = inflater.inflate(R.layout.perks_reward_item, perksList, false);
                ((TextView) row.findViewById(R.id.perkRewardAmount)).setText(
                        getString(R.string.perks_reward_amount, reward.getAmount() != null ? reward.getAmount() : 0));
                ((TextView) row.findViewById(R.id.perkRewardCertificate)).setText(
                        getString(R.string.scan_certificate, reward.getCertificate()));
                ((TextView) row.findViewById(R.id.perkRewardExpires)).setText(
                        getString(R.string.perks_reward_expires, reward.getExpire()));
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The certificate, expiry and coupon number become the barcode screen's
                        // arguments; an empty certificate there shows no barcode.
                        navigator.toScanBarcodeFragment(reward.getCertificate(), reward.getExpire(), reward.getCouponNumber());
                    }
                });
                perksList.addView(row);
                rewards++;
            }
        }
        // Only reward rows count, so the no-rewards line shows when just the header was drawn.
        noRewardsView.setVisibility(rewards == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Asks the server for the signed-in member's profile and keeps its perks with the account.
     */
    protected void refreshPerks() {
        SimpleNetworkRequest req = new SimpleNetworkRequest("profile") {
            @Override
            public void onComplete(JsonObject resp) {
                super.onComplete(resp);
                // An empty answer, or a sign-out while the request was out, changes nothing.
                if (resp == null || !accountService.isLoggedIn()) {
                    return;
                }
                try {
                    Profile profile = new Gson().fromJson(resp, Profile.class);
                    Account account = accountService.getCurrentAccount();
                    // A profile for another email, matched ignoring case, is dropped, since the
                    // account may have changed while waiting. A profile with no email is accepted.
                    if (profile.getEmail() != null && !profile.getEmail().equalsIgnoreCase(account.getEmail())) {
                        return;
                    }
                    account.setPerks(profile.getPerks());
                    // The new perks are saved with the account, so the next showPerks call reads
                    // them.
                    accountService.saveCurrentAccountData();
                } catch (Exception e) {
                    // On a parse failure nothing is saved or redrawn, and the perks already shown
                    // stay.
                    Log.d(TAG, "Error parsing profile response: " + e.getMessage());
                    return;
                }
                // The answer can arrive after the screen has gone; the list is redrawn only while
                // a view is attached.
                if (isAdded() && getView() != null) {
                    showPerks();
                }
            }

            @Override
            public void onError(int i, String s, Exception e) {
                super.onError(i, s, e);
                Log.d(TAG, "Unable to refresh the perks: " + s);
            }
        };
        req.make();
    }
}
