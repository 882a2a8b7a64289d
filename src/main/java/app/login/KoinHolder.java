package app.login;

import custom.CustomMainActivity;
import torrinex.KoinAware;
import koincore.KoinContainer;
import utils.AppInfoUtils;

/**
 * Gives Koin access to the activity, which must be a MainActivity or the constructor's cast fails.
 */
public final class KoinHolder implements KoinAware {

    public final MainActivity activity;

    public KoinHolder(CustomMainActivity activity) {
        this.activity = ((MainActivity) activity);
    }

    @Override 
    public final KoinContainer getKoin() {
        return AppInfoUtils.getKoinInstance();
    }
}
