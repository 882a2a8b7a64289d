package profile;

import android.content.Context;

/**
 * Stand-in for androidx.profileinstaller's delayed profile install (not in the build): it would
 * write the app's ART profile; a host without ART has none to write, so it does nothing.
 */
public class ProfileInstallTask implements Runnable {
    public final Context context;
    public final int kind;

    public ProfileInstallTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
