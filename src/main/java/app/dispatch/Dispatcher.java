package app.dispatch;

/**
 * Companion object of a class with static switches (kind tells which class); nothing reads it.
 */
public final class Dispatcher {
    /**
     * Neither argument is kept, so every instance is alike.
     */
    public Dispatcher(int kind, int unused) {
    }

    public Dispatcher(int kind) {
    }
}
