package com.welsavel.sdk.review;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welsavel.sdk.GpConfigService;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.SdkFeature;
import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.GpRequest;
import com.welsavel.sdk.utility.GsonParserUtils;
import com.welsavel.sdk.utility.SdkUtils;
import com.welsavel.sdk.utility.UiThreadUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Review prompts are held back until the "RateApp" server config arrives; events that come earlier
 * wait in pendingTasks.
 */
public class AppReviewManager extends SdkFeature<Void> {

    private final Object lock = new Object();

    private final ArrayList<Runnable> pendingTasks = new ArrayList<Runnable>();

    private static final GpConfigService.Settings DEFAULT_SETTINGS = new GpConfigService.Settings(true, "RateApp", R.raw.gps_sdk_review_default_app_config);


    /**
     * Key of the rate-app section in the server configuration json
     */
    private static final String
            SERVER_CONFIG_JSON_KEY_RATE_APP = "RateApp";

    private SharedPreferences prefs;


    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onContextSet() {
        // The preference file name includes the environment, so counts, install date and opt-out
        // are kept separately for each environment.
        final String name = String.format("gpsAppReview_%s", getSdk().getEnvironment().toString());
        prefs = getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }


    private WeakReference<AppReview.ViewControlApi> viewController = new WeakReference<AppReview.ViewControlApi>(null);

    private RateAppConfig config = null;

    /**
     * Keep track of whether or not the dialog is shown.
     * We don't want the dialog to be shown multiple times, so compare-and-set
     * using this value in the {@link #showMainDialogOnUi()} routine !
     */
    private AtomicBoolean dialogShowing = new AtomicBoolean(false);

    /**
     * Global Constructor use
     */
    public AppReviewManager() {
    }

    /**
     * Just use {@link com.welsavel.sdk.WelsavelSdk#getSdkFeature}.
     * @return this object.
     * @deprecated Use {@link com.welsavel.sdk.WelsavelSdk#getSdkFeature} instead
     */
    @Deprecated
    public static AppReviewManager getInstance() {
        if (WelsavelSdk.getSdkFeature(AppReviewManager.class) == null) {
            throw new IllegalStateException("Must start SDK Catalog Feature with WelsavelSdk.with() first.");
        }
        return WelsavelSdk.getSdkFeature(AppReviewManager.class);
    }

    private static final String KEY_INCREMENTAL_EVENT_COUNT = "incrementalEventCount";
    private static final String KEY_INSTALL_DATE = "installDate";
    private static final String KEY_WILL_NO_LONGER_SHOW = "willNoLongerShow";

    private long getIncrementalEventCount() {
        return prefs.getLong(KEY_INCREMENTAL_EVENT_COUNT, 0);
    }



    private long ensureInstallDate(long now) {
        if (!prefs.contains(KEY_INSTALL_DATE)) {
            // The first call stores the current time as the install date; later calls return that
            // stored time, so the prompt interval is measured from the first check, not from the
            // real install.
            prefs.edit().putLong(KEY_INSTALL_DATE, now).commit();
        } else {
            now = prefs.getLong(KEY_INSTALL_DATE, now);
        }
        return now;
    }

    private void handleEvent(String event) {

        final AppReviewManager.ReviewPromptTask task = new AppReviewManager.ReviewPromptTask(event);

        // Checking config and queueing both happen under lock, and onGpConfigUpdate sets config
        // and drains the queue under the same lock, so no event can be queued after the drain and
        // then be left waiting.
        synchronized (lock) {
            if (this.config != null) {
                task.run();
            }else {
                synchronized (this.pendingTasks) {
                    this.pendingTasks.add(task);
                }
            }
        }

    }

    private void suppressFutureShows() {
        prefs.edit().putBoolean(KEY_WILL_NO_LONGER_SHOW, true).commit();
    }

    class ReviewPromptTask implements Runnable {

        final String triggerEvent;

        ReviewPromptTask(String triggerEvent) {

            this.triggerEvent = triggerEvent;

        }

        @Override
        public void run() {

            final long now_ms;

            synchronized (lock) {

                //Make sure this is enabled
                if (!config.isEnabled() || isWillNoLongerShow()) return;

                // Counted before the checks below, so the event that reaches the threshold also
                // shows the prompt.
                countIncrementalEvent(triggerEvent);

                now_ms = new Date().getTime();

                long install = ensureInstallDate(now_ms);
                // With a 7-day interval, a date stored 8 days ago shows the prompt on any event,
                // even a null one.
                if (now_ms - install >= config.getPromptIntervalInMillis()) {

                    showMainDialogOnUi();

                } else if (getIncrementalEventCount() >= config.getIncrementalEventsInterval()) {

                    showMainDialogOnUi();

                } else if (!TextUtils.isEmpty(triggerEvent)) {

                    // Both a null event and an empty one skip this match. A joined event such as
                    // "a/b" matches only a configured event of that exact text, ignoring case.
                    for (String event : config.getTriggering_events()) {
                        if (triggerEvent.equalsIgnoreCase(event)) {
                            showMainDialogOnUi();
                            break;
                        }
                    }

                }
            }
        }
    }


    /**
     * Tries to prompt the user to rate the app, but will only prompt if enough time
     * has elapsed between the install date/time and now OR if enough "incremental
     * event" instances have occurred.
     */
    public void launchAppReviewIfNeeded() {
        this.handleEvent(null);
    }

    private void countIncrementalEvent(String event) {
        if (!TextUtils.isEmpty(event)) {
            // This read and the write below are not atomic with other callers. The only caller
            // here holds the lock, though.
            final long count = prefs.getLong(KEY_INCREMENTAL_EVENT_COUNT, 0);
            String[] incremental_events;
            synchronized (lock) {
                incremental_events = config.getIncremental_events();
            }
            for (String incrementalEvent : incremental_events) {
                if (event.equalsIgnoreCase(incrementalEvent)) {
                    // The count grows by at most 1 per event, even if the configured list repeats
                    // a name.
                    prefs.edit().putLong(KEY_INCREMENTAL_EVENT_COUNT, count + 1).commit();
                    break;
                }
            }
        }
    }

    private boolean isWillNoLongerShow() {
        return prefs.getBoolean(KEY_WILL_NO_LONGER_SHOW, false);
    }


    private void resetCounters() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_INSTALL_DATE, new Date().getTime());
        editor.putLong(KEY_INCREMENTAL_EVENT_COUNT, 0);
        editor.commit();
    }

    public void doNoThanks() {
        suppressFutureShows();
        dialogShowing.set(false);
    }


    public void doRemindMeLater() {
        // Restarts both thresholds: the time interval now runs from this moment and the event
        // count from 0.
        resetCounters();
        dialogShowing.set(false);
    }

    public void doRateDialogRateNow() {
        dismissAndSuppress();
    }


    /**
     * A convenience method for stopping all future "Rate App" prompt
     * events AND simultaneously opening up the Google Play Store for the application
     * (falling back to the web store when no app handles market links).
     *
     * @param context the context used to actually launch the Google Play Store app.
     */
    public void doRateDialogRateNowThenOpenGooglePlayStore(Context context) {
        final String packageName = context.getPackageName();
        try {

            context.startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName)));

        } catch (ActivityNotFoundException exc) {

            // No app handles market:// links, open the web store instead
            context.startActivity(
                    new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(
                                    "https://play.google.com/store/apps/details?id=" + packageName)));

        }
        // Suppression runs only after a start succeeds; if the web fallback also throws, this line
        // is never reached.
        doRateDialogRateNow();
    }

    public void doFeedbackDialogLeaveFeedback() {
        dismissAndSuppress();
    }


    /**
     * A convenience method for stopping all future "App Review" prompt
     * events AND simultaneously going to the feedback section of the App Review dialog
     */
    public void doFeedbackDialogLeaveFeedbackThenGotoFeedbackSection() {
        doFeedbackDialogLeaveFeedback();
        showFeedbackSectionOnUi();
    }


    private void dismissAndSuppress() {
        suppressFutureShows();
        dialogShowing.set(false);
    }

    private void showMainDialogOnUi() {

        // The controller is held weakly, so nothing is shown once the view controller has been
        // collected or when none was set.
        final AppReview.ViewControlApi controller = this.viewController.get();

        if (controller != null) {
            // Posted to the UI thread. The compareAndSet there lets only one dialog open at a time
            // until a do* action clears the flag.
            UiThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    if (dialogShowing.compareAndSet(false, true)) controller.showMainDialog();
                }
            });
        }
    }

    private void showFeedbackSectionOnUi() {
        final AppReview.ViewControlApi controller = this.viewController.get();
        if (controller != null) {
            UiThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    controller.gotoFeedbackSection();
                }
            });
        }
    }

    /**
     * Submit a request to submit feedback from the user.  The categories of the
     * feedback ought to be taken from {@link com.welsavel.sdk.review.RateAppConfig#getFeedback_categories()}.
     *
     * @param category
     * @param content
     * @param listener
     * @deprecated by {@link #doSubmitFeedBackRequest(String, String, String, com.welsavel.sdk.network.GpCallbackApi)}
     */
    @Deprecated
    public void doSubmitFeedBackRequest(String category, String content, GpCallbackApi<JsonObject> listener) {
        // A null contact skips the email check, so this sends only category and text.
        this.doSubmitFeedBackRequest(category, content, null, listener);
    }

    /**
     * Submit a request to submit feedback from the user.  The categories of the
     * feedback ought to be taken from {@link com.welsavel.sdk.review.RateAppConfig#getFeedback_categories()}.
     *
     * @param category     category of the feedback to be sent.
     * @param content      content of the feedback to be sent.
     * @param user_contact user email id, case require email.
     * @param listener     callback API when feedback is posted to server.
     */
    public void doSubmitFeedBackRequest(String category, String content, String user_contact, GpCallbackApi<JsonObject> listener) {

        final GpRequest<JsonObject> req = new GpRequest<JsonObject>(this.getSdk(), "submit_feedback", listener);
        // An empty contact is left out. A non-empty but invalid one ends the call through onError
        // with code 0, and no request is sent.
        if( !TextUtils.isEmpty(user_contact))
        {
            if( SdkUtils.isEmailValid(user_contact) )
            {
                req.addElement("user_contact", user_contact);
            }
            else
            {
                listener.onError(0, getSdk().getContext().getString(R.string.gps_sdk_review_emailError), null);
                return;
            }
        }
        req.addElement("category", category);
        req.addElement("text", content);
        req.make();
    }


    @Override
    protected Void doInBackground() {
        return null;
    }

    @Override
    public String getIdentifier() {
        return "com.welsavel.sdk:sdk-android-core";
    }

    @Override
    public String getVersion() {
        return "4.6.2";
    }

    @Override
    public GpConfigService.Settings getDefaultSettings() {
        return DEFAULT_SETTINGS;
    }

    public void setAppReviewViewController(AppReview.ViewControlApi controller) {
        this.viewController = new WeakReference<AppReview.ViewControlApi>(controller);
    }


    /**
     * Launch the "Rate App" dialog if the conditions allow for it --
     * and only if the user has not opted-out of any future "Rate App"
     * dialogs. If neither the time nor the incremental event condition is met,
     * the dialog is still launched when the event is one of the "Triggering Events"
     * as listed by {@link com.welsavel.sdk.review.RateAppConfig#getTriggering_events()}.
     *
     * @param event REQUIRED: Triggering Event Name
     */
    public void launchAppReviewIfNeeded(String... event) {
        // Several names are joined into one string with '/', for example ("a","b") becomes "a/b".
        // Calling with no arguments gives "", which counts and matches nothing.
        this.handleEvent(AppReviewManager.formatEvents(event));
    }


    public static String formatEvents(String... events) {
        final StringBuilder sb = new StringBuilder();
        final int len = events.length;
        for (int i = 0; i < len; i++) {
            sb.append(events[i]);
            // No separator after the last name. A null entry is added as the text "null".
            if (i + 1 < len) sb.append('/');
        }
        return sb.toString();
    }


    public String getMainDialogTitle() {
        // Each getter reads config under lock. It throws NullPointerException until the first
        // server config with a "RateApp" section has arrived.
        synchronized (lock) {
            return config.getEnjoying_app_title();
        }
    }


    public String getMainDialogMessage() {
        synchronized (lock) {
            return config.getEnjoying_app_message();
        }
    }


    public String getRateDialogTitle() {
        synchronized (lock) {
            return config.getRateapp_title();
        }
    }

    public String getRateDialogMessage() {
        synchronized (lock) {
            return config.getRateapp_message();
        }
    }


    public String getFeedbackDialogTitle() {
        synchronized (lock) {
            return config.getLeave_feedback_title();
        }
    }

    public String getFeedbackDialogMessage() {
        synchronized (lock) {
            return config.getLeave_feedback_message();
        }
    }

    @Deprecated
    public String getFeedbackSectionTitle() {
        return null;
    }

    public String[] getFeedbackCategories() {
        synchronized (lock) {
            return config.getFeedback_categories();
        }
    }

    public boolean getFeedbackEmailRequired() {
        synchronized (lock) {
            return config.emailRequired();
        }
    }

    @Override
    public void onGpConfigUpdate(JsonObject configDocument) {

        final JsonObject content = GsonParserUtils.getAsJsonObject(configDocument, SERVER_CONFIG_JSON_KEY_RATE_APP, null);
        // A document without a "RateApp" section leaves config and any pending tasks as they were.
        if (content != null) {
            final Gson parser = new Gson();
            synchronized (lock) {
                config = parser.fromJson(content, RateAppConfig.class);
                synchronized (pendingTasks) {
                    if (!pendingTasks.isEmpty()) {
                        Iterator<Runnable> iterator = pendingTasks.iterator();
                        while (iterator.hasNext()) {
                            // Queued tasks run through WelsavelSdk.execute, so their checks may
                            // run after this method has returned; each one takes the lock for
                            // itself.
                            WelsavelSdk.execute(iterator.next());
                            iterator.remove();
                        }
                    }
                }
            }
        }


    }
}
