package app.res;

/**
 * Attribute ids for the styleable, looked up by array index.
 */
public abstract class ResourceIds {

    // attribute ids of the styleable
    public static final int[] attrs = {
            2130968964
    };
}
