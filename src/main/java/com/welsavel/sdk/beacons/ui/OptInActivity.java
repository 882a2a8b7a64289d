/*
 * Full-screen prompt that asks the user to accept or decline beacon tracking. onCreate reads an
 * optional OptInUiConfig, an HTML message and a learn-more URL from the launching Intent's extras.
 * It then inflates the configured or default layout, finds an SdkUiOptIn view, and hands that view
 * the message, the URL and one shared click listener. A yes or no click stores the choice through
 * the lazily fetched SdkBeacons singleton and closes the screen, and the back button does not
 * dismiss it.
 */
package com.welsavel.sdk.beacons.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.beacons.R;
import com.welsavel.sdk.beacons.SdkBeacons;
import com.welsavel.sdk.beacons.SdkBeaconsConfig;
import com.welsavel.sdk.ui.SdkActivity;

public class OptInActivity extends SdkActivity {
    public static final String TAG = "OptInActivity";

    public static final String EXTRA_UI_CONFIG = "extra_ui_config";
    public static final String BEACON_OPTIN_MESSAGE = "extra_beacon_optin_message";
    public static final String EXTRA_LEARN_MORE_URL = "extra_learn_more_url";

    SdkBeacons beacons;

    String beaconOptInMessage;
    String learnMoreUrl;
    SdkUiOptIn optInView;
    boolean userResponded = false;

    void applyUiConfig(SdkBeaconsConfig.OptInUiConfig uiConfig) {
        setContentView(uiConfig.getOptInLayoutId());
        findOptInView(uiConfig.getOptInViewId());
    }

    void findOptInView(int optInViewResourceId) {
        // Tries the configured ID first and then the library's default ID, so a custom layout that
        // reuses the default ID still works.
        optInView = (SdkUiOptIn) findViewById(optInViewResourceId);
        if (optInView == null) {
            optInView = (SdkUiOptIn) findViewById(R.id.gps_sdk_beacons__optin_view);
        }
        if (optInView == null) {
            // If the ID has no resource entry, the name stays empty and the message shows "N/A"
            // instead.
            String resourceEntryName = "";
            try {
                resourceEntryName = getResources().getResourceEntryName(optInViewResourceId);
            } catch (Resources.NotFoundException e) {
                WelsavelSdk.getLogger().w(TAG, "Caught while trying to get resource " +
                        "entry name for ID " + optInViewResourceId + ": " + e.getMessage(), e);
            }
            // Without an opt-in view the screen can neither show the prompt nor collect a
            // response, so creation fails here.
            throw new IllegalStateException(
                    "Could not find valid SdkUiOptIn in the content view using ID: " +
                            (TextUtils.isEmpty(resourceEntryName) ? "N/A" : resourceEntryName)
            );
        }
        // The message and URL come from the fields onCreate fills from the Intent, so that must
        // happen before this call.
        optInView.setOptInMessaging(beaconOptInMessage);
        optInView.setOptInLearnMoreUrl(learnMoreUrl);
        optInView.setOptInViewsOnClickListener(onOptInClickListener);
    }

    /**
     * Fetches the SdkBeacons singleton on first use. If getInstance throws, beacons stays null,
     * and accept or decline then closes the screen without recording the choice.
     */
    void initBeacons() {
        if (beacons == null) {
            try {
                beacons = SdkBeacons.getInstance();
            } catch (Exception e) {
                WelsavelSdk.getLogger().d(TAG, "Could not get SdkBeacons since it's not yet declared in the SDK object.");
            }
        }
    }

    final View.OnClickListener onOptInClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set on any click, including the learn-more link.
            userResponded = true;
            int id = v.getId();
            // The buttons are told apart by their view IDs, compared against the library's default
            // IDs.
            if (id == R.id.gps_sdk_beacons__optin_yes_button) {
                acceptOptIn();
            } else if (id == R.id.gps_sdk_beacons__optin_no_button) {
                declineOptIn();
            } else if (id == R.id.gps_sdk_beacons__optin_learn_more_url) {
                openLearnMoreUrl();
            }
        }
    };

    @Override
    public void onBackPressed() {
        //NO OP
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SdkBeaconsConfig.OptInUiConfig optInUiConfig = null;

        if (getIntent() != null) {
            final Bundle b = getIntent().getExtras();
            // Each value is null when the Intent has no extras bundle. A missing config selects
            // the default layout below.
            optInUiConfig = b != null ? b.<SdkBeaconsConfig.OptInUiConfig>getParcelable(EXTRA_UI_CONFIG) : null;
            beaconOptInMessage = b != null ? b.getString(BEACON_OPTIN_MESSAGE) : null;
            learnMoreUrl = b != null ? b.getString(EXTRA_LEARN_MORE_URL) : null;
        }

        //if we have an optInConfig, use it, otherwise go basic
        if (optInUiConfig != null) {
            applyUiConfig(optInUiConfig);
        } else {
            setContentView(R.layout.gps_sdk_beacons__activity_optin);
            findOptInView(R.id.gps_sdk_beacons__optin_view);
        }
    }

    void openLearnMoreUrl() {
        // A null or empty URL makes the link do nothing.
        if (TextUtils.isEmpty(learnMoreUrl)) return;

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(learnMoreUrl));
        startActivity(browserIntent);
    }

    void acceptOptIn() {
        initBeacons();
        if (beacons != null) {
            beacons.updateOptinPreference(true);
        }
        finish();
    }

    void declineOptIn() {
        initBeacons();
        if (beacons != null) {
            beacons.updateOptinPreference(false);
        }
        finish();
    }
}
