// Part of the stand-in for the bottom-navigation library the app was built with: the served
// versions are built on the old support library, which can't sit beside androidx in one app.
// Only what the app calls, written from those calls.
package loading;

/** Told when a tab of the bottom navigation is tapped: wasSelected is true for the tab already selected. */
public interface LoadingListener {
    void setLoading(int position, boolean wasSelected);
}
