package app.core;

import app.di.DiContainer;
import app.util.AppInfoUtils;

import torrinex.KoinAware;

/**
 * Resolves the container through the app-wide instance on every call.
 */
public final class KoinComponentImpl implements KoinAware {
    @Override
    public final DiContainer getKoin() {
        return AppInfoUtils.getKoinInstance();
    }
}
