/*
 * Satisfies KoinComponent by returning whatever Koin instance AppInfoUtils.getKoin gives on each
 * call.
 */
package app.core;

import app.util.AppInfoUtils;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

public final class KoinComponentImpl implements KoinComponent {
    @Override
    public final Koin getKoin() {
        return AppInfoUtils.getKoin();
    }
}
