package measurement;

/** Stand-in for a Google Analytics measurement internal of Play services (obfuscated, not public): the service's logger; verbose is its verbose channel. */
public class Binder2 {
    public Channel verbose;

    /** One log channel. */
    public abstract static class Channel {
        public abstract void log(String message);
    }
}
