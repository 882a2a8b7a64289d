package dispatch;

/**
 * A shared marker object; kind tells which owner holds it. It has no behaviour of its own.
 */
public final class Dispatcher {
    public final int kind;

    public Dispatcher(int kind) {
        this.kind = kind;
    }
}
