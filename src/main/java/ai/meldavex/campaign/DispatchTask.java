/*
 * Bundles an action and its arguments into one Runnable: first, second and third hold untyped
 * arguments, and kind decides how run casts and uses them. Kind 0 hands a trigger broadcast to
 * LocalTriggerManager, 1 passes two strings to PushManager, and 2 logs an error through a Logger.
 * Kind 3 starts an EmojiCompat metadata load. Kinds 4 to 6 each build a fresh v7.s_2 message, set
 * one field and pass it on. Any other kind runs applyPersonalization. Each task runs one action
 * once and keeps no state of its own.
 */
package ai.meldavex.campaign;

import ai.meldavex.push.PushManager;
import ai.meldavex.util.Logger;

import android.content.BroadcastReceiver;
import android.os.Bundle;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.n_2;
import androidx.emoji2.text.s_2;

import com.google.android.gms.internal.measurement.u_2;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.inject.Provider;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

import v7.a0_2;
import v7.q_2;
import v7.r_2;

import x7.h_2;

// Runs one of several deferred actions on up to three arguments, selected by kind.
public final class DispatchTask implements Runnable {

    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    /**
     * Argument order here is positional; the three-argument constructor below fills the slots
     * differently for kind 2.
     */
    public DispatchTask(Object first, Object second, Object third, int i) {
        this.kind = i;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Returns silently unless an analytics connector is present, both the metadata and configs
     * objects are non-empty, metadata has an entry for key, and that entry's choiceId is
     * non-empty. If all hold, it logs two "fp" events.
     */
    private final void applyPersonalization() {
        h_2 personalization = (h_2) this.first;
        String key = (String) this.second;
        y7.d_2 configContainer = (y7.d_2) this.third;
        u_2 state = personalization.a;
        AnalyticsConnector analytics = (AnalyticsConnector) ((Provider) state.q).get();
        if (analytics != null) {
            JSONObject metadata = configContainer.e;
            if (metadata.length() >= 1) {
                JSONObject configs = configContainer.b;
                if (configs.length() >= 1) {
                    JSONObject choice = metadata.optJSONObject(key);
                    if (choice != null) {
                        String choiceId = choice.optString("choiceId");
                        if (!choiceId.isEmpty()) {
                            // Each choice is logged only once per key.
                            synchronized (state.p) {
                                // Check and put share one lock, so two tasks with the same key and
                                // choice log once; a new choiceId for the key replaces the old one
                                // and logs again.
                                if (choiceId.equals(((Map) state.p).get(key))) {
                                    return;
                                }
                                ((Map) state.p).put(key, choiceId);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putString("arm_key", key);
                            bundle.putString("arm_value", configs.optString(key));
                            bundle.putString("personalization_id", choice.optString("personalizationId"));
                            // An entry without armIndex is logged with -1.
                            bundle.putInt("arm_index", choice.optInt("armIndex", -1));
                            bundle.putString("group", choice.optString("group"));
                            AnalyticsConnector connector = analytics;
                            connector.logEvent("fp", "personalization_assignment", bundle);
                            Bundle choiceBundle = new Bundle();
                            choiceBundle.putString("_fpid", choiceId);
                            connector.logEvent("fp", "_fpc", choiceBundle);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void run() {
        // Casts follow the kind, so arguments of the wrong type for a kind fail with
        // ClassCastException only when the task runs.
        switch (this.kind) {
            case 0:
                LocalTriggerManager.handleBroadcast((LocalTriggerManager) this.first, (String) this.second, (BroadcastReceiver.PendingResult) this.third);
                break;
            case 1:
                PushManager.handlePushData((PushManager) this.first, (String) this.second, (String) this.third);
                break;
            case 2:
                ((Logger) this.third).e((String) this.second, (Throwable) this.first);
                break;
            case 3:
                h.c_2 config = (h.c_2) this.first;
                EmojiCompat.MetadataRepoLoaderCallback loaderCallback = (EmojiCompat.MetadataRepoLoaderCallback) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                try {
                    // A null provider is turned into an exception so that it reaches the same
                    // failure path as errors thrown during loading.
                    androidx.emoji2.text.h_2 emojiCompatFontProvider = l8.a_2.m(config.o);
                    if (emojiCompatFontProvider == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    s_2 loader = (s_2) emojiCompatFontProvider.a;
                    // The executor is stored under the loader's lock before the load starts, so
                    // the load sees it.
                    synchronized (loader.r) {
                        loader.t = threadPoolExecutor;
                    }
                    emojiCompatFontProvider.a.f(new n_2(loaderCallback, threadPoolExecutor));
                    break;
                } catch (Throwable th) {
                    // On any failure the callback is told and the executor is shut down, so its
                    // threads do not linger.
                    loaderCallback.onFailed(th);
                    threadPoolExecutor.shutdown();
                    break;
                }
            case 4:
                t7.f_2 perfTracer = (t7.f_2) this.first;
                a0_2 traceMetric = (a0_2) this.second;
                v7.h_2 appState = (v7.h_2) this.third;
                // Kinds 4, 5 and 6 differ only in which setter receives second: t, u or s.
                r_2 builder = v7.s_2.x();
                builder.i();
                v7.s_2.t((v7.s_2) builder.p, traceMetric);
                perfTracer.d(builder, appState);
                break;
            case 5:
                t7.f_2 perfTracer2 = (t7.f_2) this.first;
                q_2 networkMetric = (q_2) this.second;
                v7.h_2 appState2 = (v7.h_2) this.third;
                r_2 builder2 = v7.s_2.x();
                builder2.i();
                v7.s_2.u((v7.s_2) builder2.p, networkMetric);
                perfTracer2.d(builder2, appState2);
                break;
            case 6:
                t7.f_2 perfTracer3 = (t7.f_2) this.first;
                v7.n_2 gaugeMetric = (v7.n_2) this.second;
                v7.h_2 appState3 = (v7.h_2) this.third;
                r_2 builder3 = v7.s_2.x();
                builder3.i();
                v7.s_2.s((v7.s_2) builder3.p, gaugeMetric);
                perfTracer3.d(builder3, appState3);
                break;
            default:
                applyPersonalization();
                break;
        }
    }

    /**
     * Fixes kind to 2 and places the throwable in first, the message in second and the logger in
     * third, matching the call in run.
     */
    public DispatchTask(String str, Throwable th, Logger logger) {
        this.kind = 2;
        this.second = str;
        this.first = th;
        this.third = logger;
    }
}
