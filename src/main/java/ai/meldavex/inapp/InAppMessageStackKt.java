package ai.meldavex.inapp;

import java.util.List;

/**
 * Stack operations on a mutable list whose last element is the top of the stack.
 */
public final class InAppMessageStackKt {
    /**@return the top item without removing it, or null when empty.*/
    public static final <T> String peek(List<String> stack) {
        return !stack.isEmpty() ? stack.get(d9.d_2.M(stack)) : null;
    }

    /**@return and remove the top item, or null when empty.*/
    public static final <T> String pop(List<String> stack) {
        if (!stack.isEmpty()) {
            return stack.remove(d9.d_2.M(stack));
        }
        return null;
    }

    /**Push onto the tail; returns the result of {@link List#add}.*/
    public static final <T> boolean push(List<String> stack, String item) {
        return stack.add(item);
    }
}
