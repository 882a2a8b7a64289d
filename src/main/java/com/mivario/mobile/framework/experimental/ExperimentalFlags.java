/*
 * Process-wide holder of mutable on/off switches for web and injection behaviour, kept as one
 * eagerly created instance. Both the static get and Companion.get return that same object, so a
 * value set through one is read through the other. The private constructor prevents any other
 * instance. Each flag is a plain field with a getter and a setter and no further logic.
 */
package com.mivario.mobile.framework.experimental;

import androidx.annotation.Keep;

import kotlin.jvm.internal.DefaultConstructorMarker;

@Keep
public final class ExperimentalFlags {
    public static final Companion Companion = new Companion(null);
    private static final ExperimentalFlags instance = new ExperimentalFlags();
    /**
     * Off by default, as is pauseWebViewsWhileNotShown; the other five flags start on.
     */
    private boolean mediaPlaybackRequiresUserGesture;
    private boolean pauseWebViewsWhileNotShown;
    /**
     * These defaults hold until a setter changes them; nothing in this class resets them.
     */
    private boolean enableBackgroundContinuousInjectionsOnLoading = true;
    private boolean runForegroundRelogin = true;
    private boolean injectionsAreEnabled = true;
    private boolean supportNativeSchemaUrls = true;
    private boolean emptyCartValueIsZero = true;

    private ExperimentalFlags() {
    }

    /** The one instance, as Kotlin callers ask for it (ExperimentalFlags.get()). */
    public static ExperimentalFlags get() {
        return instance;
    }

    @Keep
    public static final class Companion {
        private Companion() {
        }

        public final ExperimentalFlags get() {
            return ExperimentalFlags.instance;
        }

        /**
         * The marker is ignored; this only calls the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public final boolean getEnableBackgroundContinuousInjectionsOnLoading() {
        return this.enableBackgroundContinuousInjectionsOnLoading;
    }

    public final boolean getRunForegroundRelogin() {
        return this.runForegroundRelogin;
    }

    public final void setEnableBackgroundContinuousInjectionsOnLoading(boolean enableBackgroundContinuousInjectionsOnLoading) {
        this.enableBackgroundContinuousInjectionsOnLoading = enableBackgroundContinuousInjectionsOnLoading;
    }

    public final void setRunForegroundRelogin(boolean runForegroundRelogin) {
        this.runForegroundRelogin = runForegroundRelogin;
    }

    public final boolean getInjectionsAreEnabled() {
        return this.injectionsAreEnabled;
    }

    public final void setInjectionsAreEnabled(boolean injectionsAreEnabled) {
        this.injectionsAreEnabled = injectionsAreEnabled;
    }

    public final boolean getSupportNativeSchemaUrls() {
        return this.supportNativeSchemaUrls;
    }

    public final void setSupportNativeSchemaUrls(boolean supportNativeSchemaUrls) {
        this.supportNativeSchemaUrls = supportNativeSchemaUrls;
    }

    public final boolean getPauseWebViewsWhileNotShown() {
        return this.pauseWebViewsWhileNotShown;
    }

    public final void setPauseWebViewsWhileNotShown(boolean pauseWebViewsWhileNotShown) {
        this.pauseWebViewsWhileNotShown = pauseWebViewsWhileNotShown;
    }

    public final boolean getMediaPlaybackRequiresUserGesture() {
        return this.mediaPlaybackRequiresUserGesture;
    }

    public final void setMediaPlaybackRequiresUserGesture(boolean mediaPlaybackRequiresUserGesture) {
        this.mediaPlaybackRequiresUserGesture = mediaPlaybackRequiresUserGesture;
    }

    public final boolean getEmptyCartValueIsZero() {
        return this.emptyCartValueIsZero;
    }

    public final void setEmptyCartValueIsZero(boolean emptyCartValueIsZero) {
        this.emptyCartValueIsZero = emptyCartValueIsZero;
    }
}
