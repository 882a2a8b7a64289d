package di;

import app.auth.LoginLambda;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.koin.core.module.Module;
import org.koin.dsl.ModuleDSLKt;

/**
 * The app's Koin modules, each declared by one module body of LoginLambda.
 */
public final class AppModules {
    /**
     * The first argument is Koin's createdAtStart; with false, these singletons are not built when
     * Koin starts.
     */
    public static final List<Module> modules = CollectionsKt.listOf(
            ModuleDSLKt.module(false, LoginLambda.CORE_MODULE),
            ModuleDSLKt.module(false, LoginLambda.WEB_MODULE),
            ModuleDSLKt.module(false, LoginLambda.MENU_MODULE),
            ModuleDSLKt.module(false, LoginLambda.SECTION_MODULE),
            ModuleDSLKt.module(false, LoginLambda.ASSET_MODULE),
            ModuleDSLKt.module(false, LoginLambda.APP_COMPAT_MODULE));

    /**
     * A holder only, never instantiated.
     */
    private AppModules() {
    }
}
