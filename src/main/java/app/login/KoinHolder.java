/*
 * Lets code holding this object reach the app-wide Koin container, which getKoin fetches from
 * AppInfoUtils on each call rather than storing.
 */
package app.login;

import app.util.AppInfoUtils;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

/**
 * Gives Koin access to the activity.
 */
public final class KoinHolder implements KoinComponent {

    public final MainActivity activity;

    public KoinHolder(MainActivity activity) {
        this.activity = activity;
    }

    @Override 
    public final Koin getKoin() {
        return AppInfoUtils.getKoin();
    }
}
