package app.dialog;

/**
 * A dialog whose showing is reported to the update listeners; the in-app browser dialog is one.
 */
public interface DialogController {
}
