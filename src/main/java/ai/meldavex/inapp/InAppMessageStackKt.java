package ai.meldavex.inapp;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Stack operations on a mutable list whose last element is the top of the stack.
 */
public final class InAppMessageStackKt {
    /**@return the top item without removing it, or null when empty.*/
    public static final String peek(List<String> stack) {
        // getLastIndex is size - 1. The isEmpty check avoids get(-1), which throws.
        return !stack.isEmpty() ? stack.get(CollectionsKt.getLastIndex(stack)) : null;
    }

    /**@return and remove the top item, or null when empty.*/
    public static final String pop(List<String> stack) {
        if (!stack.isEmpty()) {
            // Removing the last index shifts no elements, so pop stays cheap on array-backed
            // lists.
            return stack.remove(CollectionsKt.getLastIndex(stack));
        }
        return null;
    }

    /**Push onto the tail; returns the result of {@link List#add}.*/
    public static final boolean push(List<String> stack, String item) {
        return stack.add(item);
    }
}
