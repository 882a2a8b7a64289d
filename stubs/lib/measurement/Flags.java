package measurement;

/** Stand-in for a Google Analytics measurement internal of Play services (obfuscated, not public): the measurement flags read on going to the background. */
public abstract class Flags {
    public static final Object backgroundState = new Object();
    public static final Object engagementTime = new Object();
}
