/*
 * Provides a web section that acts as a login section in two shapes. One is built from a
 * MultiStepLoginConfig with a supplied navbar and page config, and is backed by a
 * MultiStepLoginObserver. The other is built from a HiddenMultiStepLoginConfig with a plain top
 * bar and a default page config, and is backed by a ConfigLoginObserver. delegateType selects
 * which delegate's listeners list receives added and removed populators. The lifecycle methods map
 * one-to-one onto web view calls of BaseWebSection.
 */
package login.flow;

import app.webview.BaseWebSection;
import app.webview.WebPageConfig;
import app.auth.LoginSection;
import app.browser.TaggedPair;

import android.view.View;
import android.view.ViewGroup;

import app.config.ConfigStyle;
import app.config.ExternalLinkPoliticsSet;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Intrinsics;

import common.PlainTopBar;


import app.widgets.Navbar;

import app.login.SectionPopulator;

import org.koin.core.component.KoinComponent;

import java.util.List;

public final class MultiStepLoginView extends BaseWebSection implements LoginSection {
    /** 0: delegate is a {@link ConfigLoginObserver}; otherwise a {@link MultiStepLoginObserver}. */
    public final int delegateType;
    /**
     * Its concrete type always matches delegateType, since each constructor sets both together.
     * The casts in addListener and removeListener rely on this.
     */
    public final KoinComponent delegate;

    public MultiStepLoginView(AppCompatActivity appCompatActivity, Navbar navBar, MultiStepLoginConfig multiStepLoginConfig, WebPageConfig webSectionConfig, List list) {
        // Java requires super to come first, so the base section is built before the null checks
        // run. A null config fails at the targetLoggedInUrl read.
        super(appCompatActivity, -1, navBar, webSectionConfig, multiStepLoginConfig.targetLoggedInUrl);
        this.delegateType = 1;
        Intrinsics.checkNotNullParameter(appCompatActivity, "context");
        Intrinsics.checkNotNullParameter(navBar, "navbar");
        // The observer receives this view so it can attach its UrlHidingClient to bridge. The base
        // constructor must therefore have set bridge by now.
        this.delegate = new MultiStepLoginObserver(this, multiStepLoginConfig, list);
    }

    public MultiStepLoginView(AppCompatActivity appCompatActivity, HiddenMultiStepLoginConfig hiddenMultiStepLoginConfig, String str, List list) {
        // Only str and the target URL vary; the page config otherwise uses fixed defaults, empty
        // lists and an all-null ConfigStyle.
        super(appCompatActivity, -1, new PlainTopBar(appCompatActivity, 1),
                new WebPageConfig(false, false, str, false, 0, false, EmptyList.INSTANCE, null,
                        new ExternalLinkPoliticsSet(1, 1, EmptyList.INSTANCE),
                        new ConfigStyle(null, null, null, null, null, null, null, null, null, null, null, null, null,
                                null, null, null, null, null, null, null, null, null, null, null, null, null)),
                hiddenMultiStepLoginConfig.targetLoggedInUrl);
        this.delegateType = 0;
        Intrinsics.checkNotNullParameter(appCompatActivity, "context");
        // The hidden shape passes only the injections list; its observer reads everything else
        // from Koin.
        this.delegate = new ConfigLoginObserver(list);
    }

    @Override
    public final void addListener(SectionPopulator sectionPopulator) {
        // For the hidden shape, a resolved login means no event will arrive to populate, so the
        // populator runs at once. The multi-step shape always queues, even when resolved, and
        // waits for ViewLoginListener's logged-in or successful events.
        int i = this.delegateType;
        KoinComponent koinComponent = this.delegate;
        switch (i) {
            case 0: {
                ConfigLoginObserver configLoginObserver = (ConfigLoginObserver) koinComponent;
                if (configLoginObserver.loginResolved) {
                    sectionPopulator.populateSections();
                } else {
                    configLoginObserver.listeners.add(sectionPopulator);
                }
                return;
            }
            default:
                ((MultiStepLoginObserver) koinComponent).listeners.add(sectionPopulator);
                return;
        }
    }

    @Override
    public final void removeListener(SectionPopulator sectionPopulator) {
        // Removal reads from the same delegate as addListener, so a populator is removed from the
        // list it was added to.
        Intrinsics.checkNotNullParameter(sectionPopulator, "listener");
        int i = this.delegateType;
        KoinComponent koinComponent = this.delegate;
        switch (i) {
            case 0:
                ((ConfigLoginObserver) koinComponent).listeners.remove(sectionPopulator);
                return;
            default:
                ((MultiStepLoginObserver) koinComponent).listeners.remove(sectionPopulator);
                return;
        }
    }

    /** Loads the login page; the populators wait until the login settles. */
    @Override
    public final void dispatch(SectionPopulator populator) {
        loadUrl(startingUrl);
    }

    @Override
    public final View createSpacer() {
        // The spacer is the view built by the base section.
        return buildView();
    }

    @Override
    public final ViewGroup createContainer(ViewGroup parent) {
        // Returns the section's own root, whichever parent is passed.
        return getRoot();
    }

    @Override
    public final void setConfig(TaggedPair config) {
        setListener(config);
    }

    /**
     * start resumes the web view, pause pauses it, resume refreshes on show and finish stops
     * loading.
     */
    @Override
    public final void start() {
        resumeWebView();
    }

    @Override
    public final void pause() {
        pauseWebView();
    }

    @Override
    public final void resume() {
        refreshOnShow();
    }

    @Override
    public final void finish() {
        stopLoading();
    }

    @Override
    public final boolean isEnabled() {
        // Returns whatever handleBack reports.
        return handleBack();
    }
}
