package custom;

/**
 * An extension that a main activity can carry; download requests go to its extensions when the
 * activity does not take them itself.
 */
public interface ActivityExtension {
}
