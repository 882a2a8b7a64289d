package labels;

/**
 * Something with a label for display.
 */
public interface LabelProvider {
    /**
     * This is the text to display for the object, as the provider supplies it.
     */
    String getLabel();
}
