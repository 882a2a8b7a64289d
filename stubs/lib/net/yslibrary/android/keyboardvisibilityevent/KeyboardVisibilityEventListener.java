// Stand-in for the keyboard-visibility library the app was built with, which no registry here
// serves: only the members the app calls, written from those calls.
package net.yslibrary.android.keyboardvisibilityevent;

/** Told when the soft keyboard opens or closes. */
public interface KeyboardVisibilityEventListener {
    void onVisibilityChanged(boolean isOpen);
}
