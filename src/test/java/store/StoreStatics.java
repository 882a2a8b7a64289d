package store;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The tests of a JVM share the store's static state, which a real process starts without: before
 * each test's application is made, the store's lazily made singletons are forgotten, so the new
 * application (ClientApp) makes and registers its own. The enum singletons, made once, are pointed
 * at the new application by {@link StoreTestSupport#freshStore()}.
 */
public final class StoreStatics implements TestEnvironmentLifecyclePlugin {
    /** Class and static field of each lazily made singleton of the store. */
    private static final String[][] SINGLETONS = {
            {"com.welsavel.shoecarnival.base.architecture.CpaApiManager", "instance"},
            {"com.welsavel.shoecarnival.sections.events.service.EventsService", "sInstance"},
            {"com.welsavel.shoecarnival.utils.reactive.cache.DiskCacheManager", "sInstance"},
    };

    private static final sun.misc.Unsafe UNSAFE;

    static {
        try {
            Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            unsafe.setAccessible(true);
            UNSAFE = (sun.misc.Unsafe) unsafe.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onSetupApplicationState() {
        for (String[] singleton : SINGLETONS) {
            try {
                Class<?> owner = Class.forName(singleton[0], false, getClass().getClassLoader());
                if (UNSAFE.shouldBeInitialized(owner)) {
                    continue; // not made yet in this JVM
                }
                Field field = owner.getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
