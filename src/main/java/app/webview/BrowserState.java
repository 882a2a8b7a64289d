/*
 * Ties one web section to its navigation rules. The constructor registers JavaScript bridges, an
 * injection tome, an interceptor chain and a DOMContentLoaded script with the host, and each Koin
 * lookup is given this section's position. The web client asks shouldOverrideUrlLoading about each
 * navigation, which tries two URL matchers, then external handlers, then custom link politics;
 * otherwise it lets the page load and records loadState. handleUrl applies the configured politic
 * to open a link in place, in an internal browser dialog or overlay, or after a confirm dialog.
 * showSectionProgress installs the transition loader view on first use.
 */
package app.webview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import webclient.UrlHandler;

import app.browser.InternalBrowserDialog;
import app.browser.TaggedPair;

import app.config.ConfigHelpers;
import app.config.CustomExternalLinkPolitic;
import app.config.ExternalLinkPoliticsSet;

import app.core.ConnectionEvents;
import app.core.EventDispatcher;
import app.core.InterceptorChain;
import app.core.ListHolder;
import app.core.UpdateObserver;

import app.util.AppInfoUtils;

import app.js.bridge.JsInterface;
import app.js.injection.InjectionCollector;
import app.js.injection.InjectionTome;
import app.js.injection.JsInjectionTyped;
import app.js.injection.LoadPhase;

import app.links.LinkOpener;

import app.login.KoinHolder;
import app.login.MainActivity;
import app.login.MainPresenter;

import app.section.SectionListener;

import androidx.appcompat.app.AlertDialog;

import callbacks.ConfigMap;

import com.mivario.mobile.framework.ui.browsers.InternalBrowser;
import com.mivario.mobile.framework.ui.webview.CustomizableWebView;
import com.welsavel.shoecarnival.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;

public final class BrowserState implements KoinComponent {
    public final BaseWebSection host;
    public final int position;
    public final WebPageConfig config;
    /**
     * Raw list of callbacks that is handed to AppInfoUtils.dispatch together with a UrlLambda for
     * each navigation checked in shouldOverrideUrlLoading.
     */
    public final ArrayList listeners;
    public boolean keepInApp;
    /**
     * Asked first in shouldOverrideUrlLoading. A null matcher counts as no match, and a true from
     * either matcher consumes the URL.
     */
    public UrlHandler primaryMatcher;
    public UrlHandler secondaryMatcher;
    /**
     * Starts at 1. shouldOverrideUrlLoading sets 2 for an ordinary load and 4 for a native-scheme
     * load, and leaves it unchanged when it consumes the URL.
     */
    public int loadState;
    public boolean ready;
    public boolean isVisible;
    public boolean blockBack;
    public boolean clearHistoryOnFinish;

    public BrowserState(BaseWebSection host, int position, WebPageConfig config) {
        this.host = host;
        this.position = position;
        this.config = config;
        this.listeners = new ArrayList();
        this.loadState = 1;
        // The native-scheme interceptor goes into the chain resolved with kind-3 parameters, so
        // native URLs that shouldOverrideUrlLoading lets through get a local answer.
        NativeSchemeInterceptor nativeInterceptor = new NativeSchemeInterceptor();
        ServiceFactory interceptorParams = new ServiceFactory(this, 3);
        ((InterceptorChain) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(InterceptorChain.class), null, interceptorParams)).interceptors.add(nativeInterceptor);

        // Every JavaScript bridge from the shared ListHolder is added to the host before the
        // section-specific bridge further down.
        for (JsInterface bridge : (ArrayList<JsInterface>) ((ListHolder) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(ListHolder.class), null, null)).items) {
            this.host.addJsInterface(bridge);
        }

        BaseWebSection tomeSection = this.host;
        ServiceFactory tomeParams = new ServiceFactory(this, 0);
        // The tome and the chain are each resolved with this section's position as parameter; the
        // web view then reads scripts from the tome and routes requests through the chain.
        InjectionTome tome = (InjectionTome) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(InjectionTome.class), null, tomeParams);
        tomeSection.getClass();
        tomeSection.webView.setInjectionTome(tome);

        BaseWebSection interceptorSection = this.host;
        ServiceFactory chainParams = new ServiceFactory(this, 1);
        InterceptorChain chain = (InterceptorChain) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(InterceptorChain.class), null, chainParams);
        interceptorSection.getClass();
        interceptorSection.webView.setInterceptors(chain);
        // The script below calls a bridge object from the page once DOMContentLoaded fires and
        // passes the current href; BuildSectionBridge wraps this state for that call.
        this.host.addJsInterface(new BuildSectionBridge(this));

        String text = "window.addEventListener('DOMContentLoaded', event => {\n    window.bryj_build_section.reportDOMContentLoaded(document.location.href);\n});";
        // Tagged LoadPhase.Start because the listener has to exist before DOMContentLoaded fires,
        // and that event fires only once per page.
        JsInjectionTyped injection = new JsInjectionTyped(text, LoadPhase.Start);
        ServiceFactory injectionParams = new ServiceFactory(this, 2);
        ((InjectionCollector) (InjectionTome) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(InjectionTome.class), null, injectionParams)).injections.add(injection);
    }

    /**
     * Goes straight to the host's loadUrl, without the matcher and politic checks in
     * shouldOverrideUrlLoading.
     */
    public final void load(String url) {
        this.host.loadUrl(url);
    }

    // Returns true when the URL was handled here instead of being loaded by the web view.
    public final boolean shouldOverrideUrlLoading(String url) {
        // Kind 0 only null-checks each listener and the URL, so no listener method is called by
        // this dispatch.
        UrlLambda listener = new UrlLambda(url, 0);
        AppInfoUtils.dispatch(this.listeners, listener);

        Intrinsics.checkNotNullParameter(url, "url");
        // A null URI gives a null scheme, which takes the ordinary path rather than the native
        // one.
        URI uri = AppInfoUtils.toUriOrNull(url);
        Object matchedPolitic = null;
        int result;
        // URLs with the native scheme are left to load and are answered by
        // NativeSchemeInterceptor. loadState records 4 for them and 2 for other URLs that
        // load normally.
        if (!Intrinsics.areEqual(uri != null ? uri.getScheme() : null, "native")) {
            UrlHandler primary = this.primaryMatcher;
            boolean matched;
            // The secondary matcher is asked only when the primary is null or declines. For
            // example, a primary that returns true means secondary.interceptUrl is never called.
            if (!(primary != null && primary.interceptUrl(url))) {
                UrlHandler secondary = this.secondaryMatcher;
                matched = secondary != null && secondary.interceptUrl(url);
            } else {
                matched = true;
            }

            BaseWebSection section = this.host;
            if (matched) {
                section.hideProgress();
                return true;
            }

            // URLs with an external handler open outside the web view at once, before any custom
            // politic is checked.
            if (LinkOpener.hasExternalHandler(url)) {
                section.getClass();
                LinkOpener.openLink(section.context, url, section.webView);
                section.hideProgress();
                return true;
            }

            // The first custom politic whose pattern matches anywhere in the URL wins; handleUrl
            // later repeats this search to read that politic.
            Iterator iterator = this.config.externalLinkPolitic.custom.iterator();
            while (iterator.hasNext()) {
                Object candidate = iterator.next();
                if (((CustomExternalLinkPolitic) candidate).getUrl().containsMatchIn(url)) {
                    matchedPolitic = candidate;
                    break;
                }
            }

            // Any matching custom politic sends the URL to handleUrl. That includes one whose
            // politic value is 0, which there falls back to the domain rules.
            if (matchedPolitic != null) {
                this.handleUrl(url);
                return true;
            }

            result = 2;
        } else {
            result = 4;
        }

        // loadState is updated only when the URL falls through to the web view. Handled
        // URLs leave it unchanged.
        this.loadState = result;
        return false;
    }

    /**
     * Opens url by the link rules. An external handler wins; otherwise the first matching custom
     * politic applies; otherwise the same-domain or different-domain politic applies. Each path
     * ends by hiding the section progress.
     */
    public final void handleUrl(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        boolean external = LinkOpener.hasExternalHandler(url);
        BaseWebSection section = this.host;
        if (!external) {
            WebPageConfig config = this.config;
            Iterator iterator = config.externalLinkPolitic.custom.iterator();

            Object candidate;
            // Same first-match search as in shouldOverrideUrlLoading; candidate ends up null when
            // no pattern matches.
            do {
                if (!iterator.hasNext()) {
                    candidate = null;
                    break;
                }

                candidate = iterator.next();
            } while (!((CustomExternalLinkPolitic) candidate).getUrl().containsMatchIn(url));

            CustomExternalLinkPolitic custom = (CustomExternalLinkPolitic) candidate;
            int politic;
            if (custom != null) {
                politic = custom.getPolitic();
            } else {
                politic = 0;
            }

            if (politic == 0) {
                URI startingUri = AppInfoUtils.toUriOrNull(section.startingUrl);
                String startingDomain = startingUri != null ? startingUri.getHost() : null;
                URI clickedUri = AppInfoUtils.toUriOrNull(url);
                boolean differentDomain = !Intrinsics.areEqual(startingDomain, clickedUri != null ? clickedUri.getHost() : null);
                ExternalLinkPoliticsSet politics = config.externalLinkPolitic;
                if (differentDomain) {
                    politic = politics.differentDomain;
                } else {
                    politic = politics.sameDomain;
                }
            }

            // After toZeroBased, 0 loads in place, 1 opens an internal browser dialog, 2 opens an
            // internal browser overlay and 3 asks before leaving. Any other value opens nothing
            // and only hides the progress.
            switch (ConfigHelpers.toZeroBased(politic)) {
                case 0:
                    section.loadUrl(url);
                    break;
                case 1: {
                    section.getClass();
                    CustomizableWebView locatedInMainWebView = section.customWebView;
                    String userAgent = section.webView.getSettings().getUserAgentString();
                    Intrinsics.checkNotNullExpressionValue(userAgent, "webView.settings.userAgentString");
                    KoinHolder presenter = section.service;
                    presenter.getClass();
                    // The dialog gets the URL in its arguments under key_url, plus the section's
                    // custom web view and the user agent. The section then drops its reference, so
                    // the web view belongs to the dialog.
                    InternalBrowserDialog dialog = new InternalBrowserDialog();
                    dialog.dialogListener = (UpdateObserver) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(UpdateObserver.class), null, null);
                    Bundle arguments = new Bundle();
                    arguments.putString("key_url", url);
                    dialog.setArguments(arguments);
                    dialog.setWebView(locatedInMainWebView);
                    dialog.userAgentString = userAgent;
                    dialog.show(presenter.activity.getSupportFragmentManager(), null);
                    section.customWebView = null;
                    break;
                }
                case 2: {
                    section.getClass();
                    CustomizableWebView locatedInMainWebView = section.customWebView;
                    String userAgent = section.webView.getSettings().getUserAgentString();
                    Intrinsics.checkNotNullExpressionValue(userAgent, "webView.settings.userAgentString");
                    KoinHolder presenter = section.service;
                    presenter.getClass();
                    ConnectionEvents events = (ConnectionEvents) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(ConnectionEvents.class), null, null);
                    MainActivity activity = presenter.activity;
                    // The new InternalBrowser is stored on the activity and added to
                    // browser_container before loading, so activity.browser is non-null when
                    // checkNotNull runs.
                    InternalBrowser internalBrowser = new InternalBrowser(activity);
                    activity.browser = internalBrowser;
                    internalBrowser.setListener$framework_release(new ConfigMap(5, events));
                    ((ViewGroup) activity.findViewById(R.id.browser_container)).addView(activity.browser);
                    InternalBrowser browser = activity.browser;
                    Intrinsics.checkNotNull(browser);
                    browser.loadWebView(locatedInMainWebView, url, userAgent);
                    // A listener built from the activity joins the navigation listeners of the
                    // ConnectionEvents instance, which this cast requires to be an
                    // EventDispatcher.
                    ConfigMap recouplingListener = new ConfigMap(6, activity);
                    ((EventDispatcher) events).navigationListeners.add(recouplingListener);
                    section.customWebView = null;
                    break;
                }
                case 3: {
                    section.getClass();
                    AlertDialog.Builder builder = new AlertDialog.Builder(section.context);
                    builder.setMessage(R.string.about_to_leave_to_browser);
                    // Only the positive button opens the link, through DialogClickListener with
                    // this URL; the negative button just closes the dialog.
                    builder.setPositiveButton(R.string.open_in_browser, new DialogClickListener(section, 0, url));
                    builder.setNegativeButton(R.string.stay_in_app, null);
                    builder.create().show();
                    break;
                }
            }
        } else {
            section.getClass();
            LinkOpener.openLink(section.context, url, section.webView);
        }

        section.hideProgress();
    }

    /**
     * Does nothing unless the config asks for a transition loader. The section progress view is
     * added only when the container is empty, so repeated calls don't stack copies. A missing
     * listener throws as an uninitialized sectionProgressDelegate.
     */
    public final void showSectionProgress() {
        if (this.config.shouldShowTransitionLoader) {
            BaseWebSection section = this.host;
            ViewGroup progress = section.progressContainer;
            Intrinsics.checkNotNullExpressionValue(progress, "progress");
            progress.setVisibility(View.VISIBLE);
            if (progress.getChildCount() == 0) {
                SectionListener delegate = section.listener;
                if (delegate == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sectionProgressDelegate");
                    throw null;
                }

                // The listener must be a TaggedPair; either index takes the progress view from the
                // presenter's view.
                TaggedPair pair = (TaggedPair) delegate;
                int index = pair.index;
                MainPresenter holder = pair.presenter;
                View sectionProgress;
                switch (index) {
                    case 0:
                        sectionProgress = holder.view.getSectionProgress();
                        break;
                    default:
                        sectionProgress = holder.view.getSectionProgress();
                        break;
                }

                progress.addView(sectionProgress);
            }
        }
    }

    @Override
    public final Koin getKoin() {
        return AppInfoUtils.getKoin();
    }
}
