/*
 * Builds a registry seeded with a single root scope. The constructor creates a ScopeStarter from
 * the shared default config and the given Koin. It then records the starter's root scope type in
 * registeredScopes and maps its root id to the starter in scopesById.
 */
package app.di;

import config.ScopeConfig;
import container.Koin;
import runtime.Intrinsics;
import scope.ScopeStarter;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public final class ModuleRegistry {
    /**
     * Static, so every registry starts its root scope from this same config object.
     */
    public static final ScopeConfig defaultConfig = new ScopeConfig();
    public final Koin koin;
    public final ScopeStarter scopeStarter;
    public final ConcurrentHashMap scopesById;
    public final HashSet registeredScopes;

    public ModuleRegistry(Koin _koin) {
        Intrinsics.checkNotNullParameter(_koin, "_koin");
        this.koin = _koin;
        this.registeredScopes = new HashSet();
        this.scopesById = new ConcurrentHashMap();
        ScopeStarter scopeStarter = new ScopeStarter(defaultConfig, _koin);
        this.scopeStarter = scopeStarter;
        this.registeredScopes.add(scopeStarter.rootScopeType);
        this.scopesById.put(scopeStarter.rootScopeId, scopeStarter);
    }
}
