package store;

import java.lang.reflect.Field;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The tests of a JVM share the store's static state, which a real process starts without: before
 * each test's application is made, the store's lazily made singletons are forgotten, so the new
 * application (ClientApp) makes and registers its own; so are the fields of enum singletons that
 * hold what a run was told (e.g. the app config). The enum singletons that keep a context, made
 * once, are pointed at the new application by {@link StoreTestSupport#freshStore()}.
 */
public final class StoreStatics implements TestEnvironmentLifecyclePlugin {
    /** Class and static field of each lazily made singleton of the store. */
    private static final String[][] SINGLETONS = {
            {"com.welsavel.shoecarnival.base.architecture.CpaApiManager", "instance"},
            {"com.welsavel.shoecarnival.sections.events.service.EventsService", "sInstance"},
            {"com.welsavel.shoecarnival.utils.reactive.cache.DiskCacheManager", "sInstance"},
            {"com.welsavel.shoecarnival.features.config.ForcedUpgradeManager", "forcedUpgradeDialog"},
            {"com.welsavel.sdk.metrics.Metrics", "instance"},
    };

    /** Enum class and instance field of each enum singleton's state that a new process starts without. */
    private static final String[][] ENUM_STATE = {
            {"com.welsavel.shoecarnival.features.config.CpaAppConfig", "appConfig"},
            {"com.welsavel.shoecarnival.features.config.CpaAppConfig", "forcedUpgradeManager"},
    };

    /**
     * shouldBeInitialized tells whether a class has run its static initialiser without triggering
     * it.
     */
    private static final sun.misc.Unsafe UNSAFE;

    static {
        try {
            // The instance is read from its private field, since the JDK does not hand it out to
            // ordinary code.
            Field unsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            unsafe.setAccessible(true);
            UNSAFE = (sun.misc.Unsafe) unsafe.get(null);
        } catch (ReflectiveOperationException e) {
            // Without it no test environment can be set up, so loading this class fails outright.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onSetupApplicationState() {
        try {
            for (String[] singleton : SINGLETONS) {
                Field field = madeField(singleton);
                // A class not yet initialised holds nothing left from an earlier test.
                if (field != null) {
                    // The field is static, so the receiver is null.
                    field.set(null, null);
                }
            }
            for (String[] state : ENUM_STATE) {
                Field field = madeField(state);
                if (field != null) {
                    // The field is an instance field, present on every constant of the enum, so
                    // each constant is cleared.
                    for (Object constant : field.getDeclaringClass().getEnumConstants()) {
                        field.set(constant, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            // A missing class or field means the lists above no longer match the store. Setup
            // stops rather than running with leftover state.
            throw new IllegalStateException(e);
        }
    }

    /** The entry's field (class name, field name), or null when its class is not made yet in this JVM. */
    private Field madeField(String[] entry) throws ReflectiveOperationException {
        // initialize=false keeps this lookup from running the static initialiser, which would
        // itself make state that was never there.
        Class<?> owner = Class.forName(entry[0], false, getClass().getClassLoader());
        if (UNSAFE.shouldBeInitialized(owner)) {
            return null;
        }
        Field field = owner.getDeclaredField(entry[1]);
        field.setAccessible(true);
        return field;
    }
}
