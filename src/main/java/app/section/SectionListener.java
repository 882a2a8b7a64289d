package app.section;

/**
 * Listens to one section of the main screen; a section keeps the one it was given.
 */
public interface SectionListener {
}
