package app.css;

import app.auth.LoginLambda;
import app.config.Section;
import app.core.InterceptorChain;
import app.core.InterceptorGroup;
import app.core.InterceptorRegistry;

import kotlin.collections.CollectionsKt;

/**
 * Puts a section's CSS rules into the stylesheets its tab loads, through the tab's interceptors.
 */
public final class CssInterceptorInstaller {
    public final InterceptorRegistry registry;

    public CssInterceptorInstaller(InterceptorRegistry registry) {
        this.registry = registry;
    }

    /** Adds to the tab's chain an interceptor that appends the section's rules to each stylesheet. */
    public static void install(InterceptorGroup chain, Section section) {
        // Blocks are joined with newlines, -1 means no limit, and CSS_BLOCK_TO_STRING renders each
        // block. chain must be an InterceptorChain, or the cast throws.
        String css = CollectionsKt.joinToString(section.webContents.css, "\n", "", "", -1, "...", LoginLambda.CSS_BLOCK_TO_STRING);
        ((InterceptorChain) chain).interceptors.add(new CssInterceptor(css));
    }
}
