/*
 * Decides from server config whether the installed app version is below the minimum, below the
 * latest, or current, and shows an upgrade dialog to match. initializeForcedUpgradeManager reads
 * the config section of the JSON into Model. showOutOfDatePopup compares versions through
 * isOutOfDateForVersion and builds a dialog from Model's texts, falling back to string resources.
 * For an app below the minimum, the dialog has no decline button and is shown non-dismissible. The
 * dialog is kept in a static field, so restoreDialogState can reshow it and safelyDismissDialog
 * can close it.
 */
package com.welsavel.shoecarnival.features.config;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import androidx.annotation.StringRes;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.utils.Utility;
import com.welsavel.shoecarnival.utils.dialog.CPADialogFactory;

import java.util.ArrayList;
import java.util.Arrays;

// Support for higher than two digit versions ( e.g 4.1.1.1 )
public class ForcedUpgradeManager {

    private static final String TAG = ForcedUpgradeManager.class.getCanonicalName();

    /**
     * Passed as bailIfSufficient; since it is false, a SUFFICIENT result still shows the optional
     * upgrade dialog.
     */
    public static final boolean BAIL_IF_SUFFICIENT = false;

    /**
     * Starts as SUFFICIENT; showOutOfDatePopup changes it only when no dialog is shown
     * (UP_TO_DATE, or SUFFICIENT with bailing). A dialog-showing result leaves the previous value
     * in place.
     */
    private AppState appState = AppState.SUFFICIENT;

    /**
     * Gson fills these fields from the config section; each text getter falls back to a string
     * resource when its field is null or empty.
     */
    public class Model {
        public static final String KEY = "config";

        @SerializedName("minimum_app_version")
        private String minimumAppVersion;

        @SerializedName("latest_app_version")
        private String latestAppVersion;

        @SerializedName("force_upgrade_popup_title")
        private String title;

        @SerializedName("forced_upgrade_popup_body")
        private String body;

        @SerializedName("upgrade_popup_button_title_accept")
        private String positiveText;

        @SerializedName("upgrade_popup_button_title_decline")
        private String negativeText;

        @SerializedName("upgrade_popup_link")
        private String upgradeLink;

        public String getUpgradeLink() {
            return upgradeLink;
        }

        public String getLatestAppVersion() {
            return latestAppVersion;
        }

        public String getMinimumAppVersion() {
            return minimumAppVersion;
        }

        public String getTitle() {
            return !TextUtils.isEmpty(title) ? title : getString(R.string.app_config_upgrade_title);
        }

        public String getBody() {
            return !TextUtils.isEmpty(body) ? body : getString(R.string.app_config_upgrade_body);
        }

        public String getPositiveText() {
            return !TextUtils.isEmpty(positiveText) ? positiveText : getString(R.string.app_config_upgrade_accept);
        }

        public String getNegativeText() {
            return !TextUtils.isEmpty(negativeText) ? negativeText : getString(R.string.app_config_upgrade_decline);
        }

        /**
         * The forced variants read the same title and body fields as the optional ones and differ
         * only in their fallback resources.
         */
        public String getForcedTitle() {
            return !TextUtils.isEmpty(title) ? title : getString(R.string.app_config_upgrade_title_forced);
        }

        public String getForcedBody() {
            return !TextUtils.isEmpty(body) ? body : getString(R.string.app_config_upgrade_body_forced);
        }

        /**
         * Returns an empty string when no application context is available, so the text getters
         * never return null.
         */
        private String getString(@StringRes int resource) {
            String result = "";

            Context context = ClientApp.getAppContext();
            if (context != null) {
                result = context.getString(resource);
            }
            return result;
        }

    }

    /**
     * Static, so the dialog shown through one manager is the one reshown or dismissed later, even
     * after setConfig has built a new manager.
     */
    private static Dialog forcedUpgradeDialog;
    /**
     * Set whenever a dialog is shown and cleared only by the decline listener, so
     * restoreDialogState still reshows a dialog that was closed any other way.
     */
    private boolean upgradeDialogVisible = false;

    private final Model model;

    private ForcedUpgradeManager(Model model) {
        this.model = model;
    }

    /**
     * Returns null when getObjectFromJsonObject yields no Model, so callers must check the result.
     */
    public static ForcedUpgradeManager initializeForcedUpgradeManager(JsonObject json) {
        ForcedUpgradeManager instance = null;
        Model model;
        model = (Model) Utility.getObjectFromJsonObject(Model.KEY, Model.class, json);
        if (null != model) {
            instance = new ForcedUpgradeManager(model);
        }
        return instance;
    }

    /**
     * Reshows the last dialog only if it is meant to be visible but is not currently showing.
     */
    public void restoreDialogState() {
        if (upgradeDialogVisible && null != forcedUpgradeDialog && !forcedUpgradeDialog.isShowing()) {
            forcedUpgradeDialog.show();
        }
    }

    /**
     * Returns SUFFICIENT when any of the three versions is null or empty, so incomplete config
     * leads to the optional dialog, not the forced one.
     */
    private AppState isOutOfDateForVersion(Context context) {

        String minimumClientVersion = model.getMinimumAppVersion();
        String latestAppVersion = model.getLatestAppVersion();
        String clientVersion = ForcedUpgradeManager.getAppVersion(context);

        if (TextUtils.isEmpty(minimumClientVersion) ||
                TextUtils.isEmpty(latestAppVersion) ||
                TextUtils.isEmpty(clientVersion)) {
            return AppState.SUFFICIENT;
        }
        String[] subVersion_min = minimumClientVersion.split("\\.");
        String[] subVersion_latest = latestAppVersion.split("\\.");
        String[] subVersion_app = clientVersion.split("\\.");

        ArrayList<String> subVersionsMin = new ArrayList<String>(Arrays.asList(subVersion_min));
        ArrayList<String> subVersionsLatest = new ArrayList<String>(Arrays.asList(subVersion_latest));
        ArrayList<String> subVersionsApp = new ArrayList<String>(Arrays.asList(subVersion_app));

        // After both passes all three lists have the length of the longest version, padded with
        // "0", so "4.6" compared with "4.6.1" becomes 4.6.0. Rebuilding from the original arrays
        // drops nothing, because the target length is never shorter than the original.
        boolean opt1 = (subVersionsMin.size() > subVersionsApp.size());
        boolean opt2 = (subVersionsMin.size() < subVersionsApp.size());
        if (opt1) {
            subVersionsApp = createArrayOfSize(subVersion_app, subVersionsMin.size());
        } else if (opt2) {
            subVersionsMin = createArrayOfSize(subVersion_min, subVersionsApp.size());
        }

        opt1 = (subVersionsLatest.size() > subVersionsApp.size());
        opt2 = (subVersionsLatest.size() < subVersionsApp.size());
        if (opt1) {
            // Pads the app and minimum versions to the latest version's length.
            subVersionsApp = createArrayOfSize(subVersion_app, subVersionsLatest.size());
            subVersionsMin = createArrayOfSize(subVersion_min, subVersionsLatest.size());
        } else if (opt2) {
            subVersionsLatest = createArrayOfSize(subVersion_latest, subVersionsApp.size());
        }

        // The app against the minimum and against the latest: below (< 0), equal so far, above.
        int minOrder = 0;
        int latestOrder = 0;
        for (int i = 0; i < subVersionsMin.size(); i++) {
            // An empty part, as in "4..1", skips that position for all three comparisons at once.
            if (subVersionsApp.get(i).isEmpty() || subVersionsLatest.get(i).isEmpty() || subVersionsMin.get(i).isEmpty()) {
                continue;
            }
            // A part with a suffix such as "1-beta" counts by its leading number; a part with no
            // leading number is skipped like an empty part.
            int appInt;
            int latestInt;
            int minInt;
            try {
                // A part whose number is too large for an int also throws NumberFormatException,
                // so that position is skipped too.
                appInt = Integer.parseInt(subVersionsApp.get(i).replaceFirst("\\D.*", ""));
                latestInt = Integer.parseInt(subVersionsLatest.get(i).replaceFirst("\\D.*", ""));
                minInt = Integer.parseInt(subVersionsMin.get(i).replaceFirst("\\D.*", ""));
            } catch (NumberFormatException e) {
                continue;
            }

            // The first part that differs decides each comparison. Example: app 4.6, minimum 4.6.1,
            // latest 4.7 gives OUT_OF_DATE; app 4.6, minimum 4.5, latest 4.6.1 gives SUFFICIENT.
            if (minOrder == 0) {
                minOrder = Integer.compare(appInt, minInt);
            }
            if (latestOrder == 0) {
                latestOrder = Integer.compare(appInt, latestInt);
            }
        }
        // Being below the minimum wins regardless of the latest. Otherwise equal to or above the
        // latest counts as UP_TO_DATE: app 5.0, minimum 4.0, latest 4.9 gives UP_TO_DATE.
        if (minOrder < 0) {
            return AppState.OUT_OF_DATE;
        }
        return latestOrder < 0 ? AppState.SUFFICIENT : AppState.UP_TO_DATE;
    }

    /**
     * Copies the first size parts of a, and appends "0" for each position past a's end.
     */
    private ArrayList<String> createArrayOfSize(String[] a, int size) {

        ArrayList<String> aList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            if (i < a.length) {
                aList.add(a[i]);
            } else {
                aList.add("0");
            }
        }

        return aList;
    }

    /**
     * Returns the installed versionName, or an empty string when the package lookup fails or there
     * is no context. isOutOfDateForVersion treats that as SUFFICIENT, as it does a null
     * versionName.
     */
    public static String getAppVersion(Context context) {
        String result = "";
        if (context != null && context.getPackageManager() != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                result = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("app version error", e.getMessage());
            }
        }
        return result;
    }

    /**
     * Shows an optional dialog for SUFFICIENT unless bailIfSufficient is set, a forced dialog for
     * OUT_OF_DATE, and nothing for UP_TO_DATE. It returns the stored appState, which the two
     * showing cases leave unchanged.
     */
    public AppState showOutOfDatePopup(final Context context, boolean bailIfSufficient) {
        boolean dismissible = true;
        View.OnClickListener positiveButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to open the link, such as a null or unparseable URL or no activity
                // to handle it, is caught and logged.
                try {
                    String intentUrl = model.getUpgradeLink();
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(intentUrl));
                    context.startActivity(viewIntent);
                } catch (Exception ex) {
                    Log.e(TAG, String.format("Error launching intent: %s", ex.getMessage()));
                }
            }
        };

        View.OnClickListener negativeButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the visible flag, so restoreDialogState will not bring the dialog
                // back after a decline.
                upgradeDialogVisible = false;
            }
        };

        CPADialogFactory.Builder builder = new CPADialogFactory.Builder(context);
        builder.positiveListener(positiveButtonListener);
        builder.negativeListener(negativeButtonListener);

        AppState trialAppState = isOutOfDateForVersion(context);
        if (AppState.SUFFICIENT == trialAppState && bailIfSufficient) {
            appState = trialAppState;
        } else if (AppState.SUFFICIENT == trialAppState) {
            builder.title(model.getTitle());
            builder.content(model.getBody());
            builder.positiveText(model.getPositiveText());
            builder.negativeText(model.getNegativeText());
        } else if (AppState.OUT_OF_DATE == trialAppState) {
            builder.title(model.getForcedTitle());
            builder.content(model.getForcedBody());
            builder.positiveText(model.getPositiveText());
            // The decline button is hidden and dismissible=false goes to showDialog, so the
            // decline listener can never clear upgradeDialogVisible for a forced dialog.
            builder.negativeVisible(false);
            dismissible = false;
        } else {
            appState = trialAppState;
        }

        // Shows a dialog in exactly the two cases whose texts were set above. The new dialog
        // replaces the static reference without dismissing any earlier one.
        if ((AppState.OUT_OF_DATE == trialAppState) || (AppState.SUFFICIENT == trialAppState && !bailIfSufficient)) {
            CPADialogFactory factory = builder.build();

            forcedUpgradeDialog = factory.showDialog(dismissible);
            upgradeDialogVisible = true;
        }
        return appState;
    }

    public static void safelyDismissDialog() {
        if(forcedUpgradeDialog != null) {
            forcedUpgradeDialog.dismiss();
        }
    }

    public AppState getAppState() {
        return appState;
    }

    public void setAppState(AppState appState) {
        this.appState = appState;
    }

    public static enum AppState {
        OUT_OF_DATE,    //must do
        SUFFICIENT,     //can do
        UP_TO_DATE   //no action needed
    }
}
