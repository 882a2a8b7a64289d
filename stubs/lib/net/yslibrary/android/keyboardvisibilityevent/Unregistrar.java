// Stand-in for the keyboard-visibility library the app was built with, which no registry here
// serves: only the members the app calls, written from those calls.
package net.yslibrary.android.keyboardvisibilityevent;

/** Stops a keyboard watch. */
public interface Unregistrar {
    void unregister();
}
