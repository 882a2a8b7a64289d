/*
 * A single class that serves many unrelated callback roles: kind picks the role, and target holds
 * the object that role works on, cast again on each call. The roles are building login-form
 * autofill scripts, passing IME-committed content to a view, forwarding push-token and permission
 * results, building Firebase components, sending a gzipped JSON POST or grouping cursor rows, and
 * running event-store jobs as a critical section. getScript, create, apply and execute switch on
 * kind. The other methods ignore kind and cast target directly, so an instance must only be
 * registered for an interface whose type matches its target.
 */
package app.webview;

import ai.meldavex.device.DeviceInfoManager;
import ai.meldavex.device.RequestNotificationAuthorizationActivity;

import android.content.ClipData;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputContentInfo;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import cct.CctTransportBackend;
import cct.HttpRequest;
import cct.HttpResponse;
import com.google.android.datatransport.cct.internal.LogResponse;
import app.browser.ArgumentChecks;
import app.browser.TaggedPair;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;
import app.core.ListenerInvoker;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.FirebaseApp;
import kotlin.jvm.functions.Function2;
import heartbeat.DefaultHeartBeatController;
import com.google.firebase.heartbeatinfo.HeartBeatConsumer;
import app.util.AppInfoUtils;
import app.js.injection.InjectionFactory;
import app.js.injection.ScriptSource;
import kotlin.jvm.internal.Intrinsics;
import loading.LoadingListener;
import com.google.android.datatransport.runtime.logging.Logging;
import app.auth.CredentialsStore;
import app.login.MainPresenter;
import app.text.NetworkUtils;
import com.google.android.datatransport.runtime.scheduling.persistence.ClientHealthMetricsStore;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;
import persistence.MetadataEntry;
import com.google.android.datatransport.runtime.scheduling.persistence.SQLiteEventStore;
import persistence.StoreFunction;
import com.google.firebase.platforminfo.UserAgentPublisher;
import remoteconfig.ConfigSnapshot;
import remoteconfig.FetchResponse;
import com.google.android.datatransport.runtime.retries.Function;
import com.google.android.datatransport.runtime.TransportContext;
import scheduling.Uploader;
import scheduling.WorkInitializer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import app.tabs.TabSection;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;
import app.tabs.TabNavigator;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class CompositeHandler implements Function, LoadingListener, OnCompleteListener,
        ActivityResultCallback, ScriptSource, SynchronizationGuard.CriticalSection, StoreFunction,
        InputConnectionCompat.OnCommitContentListener, SuccessContinuation, ComponentFactory,
        KeyboardVisibilityEventListener {
    /**
     * Role selector. Only the switching methods read it, and any value without its own case takes
     * that method's default branch.
     */
    public final int kind;
    /**
     * The object the role acts on. Its runtime type must match the cast the chosen role makes, or
     * the call throws ClassCastException.
     */
    public final Object target;

    public CompositeHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public String getScript() {
        // Kind 6 builds a full auto-login script and any other kind builds only the username line.
        // Login and password go through NetworkUtils.escape before they are placed inside
        // single-quoted JavaScript string literals.
        int kind = this.kind;
        var target = this.target;
        switch (kind) {
            case 6 : {
                CredentialsStore loginInfoRepository = (CredentialsStore) target;
                Intrinsics.checkNotNullParameter(loginInfoRepository, "$loginInfoRepository");
                String usernameScript = "window.FABuild.internal.fillUsernameInLoginForm('" + NetworkUtils.escape(loginInfoRepository.getLogin()) + "');\n";
                // The password line is appended after the username line, and then submitLoginForm
                // is scheduled with setTimeout 100 ms after both fill calls have run.
                return ArgumentChecks.concat(usernameScript + "window.FABuild.internal.fillPasswordInLoginForm('" + NetworkUtils.escape(loginInfoRepository.getPassword()) + "');\n", "setTimeout(window.FABuild.internal.submitLoginForm, 100);");
            }
            default : {
                InjectionFactory androidWebViewScriptInjector = (InjectionFactory) target;
                Intrinsics.checkNotNullParameter(androidWebViewScriptInjector, "this$0");
                CredentialsStore loginInfo = androidWebViewScriptInjector.loginInfoRepository;
                // An empty login gives an empty script, so nothing is injected. For example, login
                // "" returns "", while login "abc" returns a single fillUsernameInLoginForm line.
                return (loginInfo.getLogin().length() > 0 ? 1 : 0) != 0 ? "window.FABuild.internal.fillUsernameInLoginForm('" + NetworkUtils.escape(loginInfo.getLogin()) + "');\n" : "";
            }
        }
    }

    /**
     * Turns content committed by an input method into a ClipData holding its URI and offers it to
     * the target view through the receive-content pipeline. It returns true only when the view
     * takes all of it.
     */
    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfoCompat, int flags, Bundle bundle) {
        View view = (View) target;
        // On API 25 and above, when flag bit 1 (read-URI permission) is set, permission is
        // requested first. If that request fails, the content is rejected with false.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                inputContentInfoCompat.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            InputContentInfo inputContentInfo = (InputContentInfo) inputContentInfoCompat.unwrap();
            // The caller's bundle is copied rather than changed before the platform
            // InputContentInfo is stored in it under the androidx extra key.
            if (bundle == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(bundle);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo);
        }

        ClipData imageContent = new ClipData(inputContentInfoCompat.getDescription(), new ClipData.Item(inputContentInfoCompat.getContentUri()));

        // Source 2 is ContentInfoCompat's input-method source. The link URI and the extras travel
        // with the clip.
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(imageContent, 2);
        builder.setLinkUri(inputContentInfoCompat.getLinkUri());
        builder.setExtras(bundle);

        // performReceiveContent returns whatever part no receiver consumed. A null result
        // therefore means the whole content was taken, and that is reported as true.
        return ViewCompat.performReceiveContent(view, builder.build()) == null;
    }

    @Override
    public void onComplete(Task r) {
        // Hands the completed token task to DeviceInfoManager, together with the target
        // two-argument callback that receives the outcome.
        DeviceInfoManager.getFirebasePushTokenResult((Function2) this.target, r);
    }

    @Override
    public void onActivityResult(Object arg1) {
        // The activity result is cast to Boolean and passed, with the activity held in target, to
        // its permission handler.
        RequestNotificationAuthorizationActivity.onPermissionResult((RequestNotificationAuthorizationActivity) this.target, ((Boolean) arg1));
    }

    /**
     * Success continuation that resolves at once, as an already completed task, with the
     * ConfigSnapshot held in target.
     */
    @Override
    public Task then(Object result) {
        var configFetchHandler = ((ConfigSnapshot) target);
        Object taskResult = ((FetchResponse) result);
        return Tasks.forResult(configFetchHandler);
    }

    /**
     * With loading true, the tab at pageIdx is activated and an event carrying that index is
     * dispatched on the presenter's event bus. With loading false, the tab is selected instead.
     * Nothing happens while the navigator has no controller, and pageIdx must be a valid index
     * into the presenter's tab list.
     */
    public void setLoading(int pageIdx, boolean loading) {
        TabNavigator g4dChannels = (TabNavigator) target;
        Intrinsics.checkNotNullParameter(g4dChannels, "this$0");
        TaggedPair favoritesController = g4dChannels.controller;
        if (loading) {
            if (favoritesController != null) {
                MainPresenter mainPresenterImpl = favoritesController.presenter;
                ((TabSection) mainPresenterImpl.tabs.get(pageIdx)).bridge.onActivated.invoke();
                AppInfoUtils.dispatch(mainPresenterImpl.eventBus.listeners, new ListenerInvoker(pageIdx, 0));
            }
        } else {
            if (favoritesController != null) {
                MainPresenter mainPresenterImpl = favoritesController.presenter;
                mainPresenterImpl.selectTab(pageIdx);
                // Only a tab that has not started loading yet gets loaded on selection
                if (((TabSection) mainPresenterImpl.tabs.get(pageIdx)).navigator.loadState == 1) {
                    ((TabSection) mainPresenterImpl.tabs.get(pageIdx)).load();
                }
            }
        }
    }

    /**
     * Kind 5: the main activity's keyboard listener (target is the activity). The tree holds no
     * reaction to the keyboard opening or closing for this role, so it does nothing.
     */
    @Override
    public void onVisibilityChanged(boolean isOpen) {
    }

    /**
     * Kinds 0 and 1 return the held instance itself, so the component resolves to that one object.
     * Any other kind builds a new heartbeat controller from the container on each call.
     */
    @Override
    public Object create(ComponentContainer c) {
        int kind = this.kind;
        var target = this.target;
        switch (kind) {
            case 0 : return target;
            case 1 : return target;
            default:
                Qualified backgroundExecutor = (Qualified) target;
                // In this branch target must be a Qualified key, not an instance. The executor is
                // fetched by that key, and the other dependencies come from the container by type.
                return new DefaultHeartBeatController((Context) c.get(Context.class), ((FirebaseApp) c.get(FirebaseApp.class)).getPersistenceKey(), c.setOf(HeartBeatConsumer.class), c.getProvider(UserAgentPublisher.class), (Executor) c.get(backgroundExecutor));
        }
    }

    /**
     * Throws any Throwable without declaring it. The unchecked generic cast lets checked
     * exceptions such as IOException leave apply, whose signature declares none. The
     * RuntimeException return type only lets callers write throw rethrow(th).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Kind 8 sends one HTTP request and returns an HttpResponse, and any other kind folds metadata
     * rows into the target map. Checked exceptions not caught inside, such as an IOException from
     * getResponseCode or openConnection, are passed on unchanged through rethrow.
     */
    @Override
    public Object apply(Object in) {
        try {
            var kind = this.kind;
            var target = this.target;
            switch (kind) {
                case 8 : {
                    CctTransportBackend cctTransportBackend = (CctTransportBackend) target;
                    HttpRequest httpRequest = (HttpRequest) in;
                    cctTransportBackend.getClass();
                    URL url = httpRequest.url;
                    Logging.i("CctTransportBackend", "Making request to: %s", url);
                    HttpURLConnection connection = (HttpURLConnection) httpRequest.url.openConnection();
                    // The connect timeout is fixed at 30 seconds, while the read timeout comes
                    // from the backend instance.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(cctTransportBackend.readTimeout);
                    connection.setDoOutput(true);
                    // Redirects are not followed automatically, so a 301, 302 or 307 reaches the
                    // check below and is returned to the caller with its target URL.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"));
                    // The body is sent as gzip-compressed JSON and a gzip reply is accepted. The
                    // reply is decoded further down only when the server marks it as gzip.
                    connection.setRequestProperty("Content-Encoding", "gzip");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                    String apiKey = httpRequest.apiKey;
                    // The API key header is added only when the request carries a key.
                    if (apiKey != null) {
                        connection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // Closing the gzip stream at the end of this block writes the gzip trailer and
                    // closes the connection's output. The request body is therefore complete
                    // before the response code is read.
                    try (OutputStream os = connection.getOutputStream();
                         GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(os)) {
                        cctTransportBackend.encoder.encode(httpRequest.body, new BufferedWriter(new OutputStreamWriter(gZIPOutputStream)));
                    } catch (ConnectException | UnknownHostException e) {
                        Logging.e("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new HttpResponse(500, null, 0L);
                    } catch (EncodingException | IOException e) {
                        Logging.e("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                        return new HttpResponse(400, null, 0L);
                    }
                    int responseCode = connection.getResponseCode();
                    Logging.i("CctTransportBackend", "Status Code: %d", Integer.valueOf(responseCode));
                    Logging.d("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"));
                    Logging.d("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"));
                    // For example, a 302 with a Location header gives HttpResponse(302, that URL,
                    // 0). Codes 303 and 308 are not in this list, so they take the non-200 branch.
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        String headerField = connection.getHeaderField("Location");
                        return new HttpResponse(responseCode, new URL(headerField), 0L);
                    }
                    // Any other non-200 status returns only its code, and the response body is not
                    // read.
                    if (responseCode != 200) {
                        return new HttpResponse(responseCode, null, 0L);
                    }
                    try (InputStream inputStream = connection.getInputStream();
                         InputStream inputStream1 = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                                 ? new GZIPInputStream(inputStream) : inputStream) {
                        // On 200, the body is parsed as a LogResponse, and its
                        // nextRequestWaitMillis becomes the wait time carried by the result.
                        return new HttpResponse(responseCode, null, LogResponse.fromJson(new BufferedReader(new InputStreamReader(inputStream1))).getNextRequestWaitMillis());
                    }
                }
                default : {
                    // Column 0 of each row is read as a long id, and columns 1 and 2 as the two
                    // strings of a MetadataEntry. Entries are grouped into one set per id in the
                    // target map, which is changed in place, and null is returned.
                    Map backendNames = (Map) target;
                    Cursor hitCout = (Cursor) in;
                    while (hitCout.moveToNext()) {
                        long backendId = hitCout.getLong(0);
                        // The long id is boxed to Long for the lookup, so rows that share an id
                        // add to the same set. For example, rows with ids 5, 5 and 7 leave two map
                        // entries, keyed 5 and 7.
                        Set curSet = (Set) backendNames.get(backendId);
                        if (curSet == null) {
                            curSet = new HashSet();
                            backendNames.put(backendId, curSet);
                        }
                        curSet.add(new MetadataEntry(hitCout.getString(1), hitCout.getString(2)));
                    }
                    return null;
                }
            }
        } catch (Throwable th) {
        throw rethrow(th);
        }
    }

    @Override
    public Object execute() {
        int kind = this.kind;
        var target = this.target;
        switch (kind) {
            case 9: {
                SQLiteEventStore sqLiteEventStore = (SQLiteEventStore) (EventStore) target;
                // Events older than now minus cleanUpAge are removed; e.g. time 10,000 with age
                // 3,000 removes everything before 7,000.
                return sqLiteEventStore.cleanUp();
            }
            case 10: {
                SQLiteEventStore sQLiteEventStore = (SQLiteEventStore) ((Uploader) target).eventStore;
                sQLiteEventStore.getClass();
                // Kind 10 reaches the store through the uploader held in target and clears its
                // stored client metrics.
                sQLiteEventStore.resetClientMetrics();
                return null;
            }
            case 11: {
                SQLiteEventStore sqLiteEventStore = (SQLiteEventStore) (ClientHealthMetricsStore) target;
                sqLiteEventStore.getClass();
                // Kind 11 returns the client metrics loaded from the store.
                return sqLiteEventStore.loadClientMetrics();
            }
            default: {
                WorkInitializer initializer = (WorkInitializer) target;
                SQLiteEventStore store = (SQLiteEventStore) initializer.store;
                store.getClass();
                // Each active transport context is passed to the scheduler once, with attempt
                // number 1 and force set to false.
                for (TransportContext context : store.loadActiveContexts()) {
                    ((WorkScheduler) initializer.scheduler).schedule(context, 1, false);
                }
                return null;
            }
        }
    }

}
