package box;

/** Stand-in for a library's one-value holder (known only by a renamed name). */
public class ValueBox {
    public Object value;
}
