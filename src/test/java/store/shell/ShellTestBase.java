package store.shell;

import com.welsavel.shoecarnival.MainActivity;

import org.robolectric.Robolectric;

import store.StoreTestBase;

/**
 * The shell's tests also start the store as a new user does (the tutorial not seen yet).
 */
public abstract class ShellTestBase extends StoreTestBase {

    /** The store's main screen at a first start. */
    protected static MainActivity firstStart() {
        // setup() takes the activity through create, start and resume, so the first screen has
        // been chosen when it returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }
}
