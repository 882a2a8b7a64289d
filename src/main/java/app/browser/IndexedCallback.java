/*
 * Tab selection callbacks whose kind chooses the reaction. Kind 0 runs, on selection, the bridge
 * action of each web section in the presenter's list except the current one, and does nothing on
 * unselection. Kind 1 ends by throwing in both callbacks, and kind 2 passes f3_2's q to
 * ArgumentChecks.check. Any higher kind forwards the position to a TabNavigator from both
 * callbacks.
 */
package app.browser;

import app.core.TabListener;
import app.login.MainPresenter;
import app.webview.BaseWebSection;
import app.tabs.TabNavigator;
import com.google.android.gms.internal.measurement.f3_2;
import runtime.Checks;

import java.util.Iterator;

public final class IndexedCallback implements TabListener {
    /**
     * Decides the cast of target and the branch taken in both callbacks.
     */
    public final int kind;
    public final Object target;

    @Override
    public final void onTabSelected(int position) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                MainPresenter presenter = (MainPresenter) target;
                Iterator iterator = presenter.tabs.iterator();
                int i = 0;
                // Runs the bridge action of every tab except the current one.
                while (iterator.hasNext()) {
                    Object next = iterator.next();
                    int i2 = i + 1;
                    // i can turn negative only after counting past Integer.MAX_VALUE, and that
                    // case throws instead of wrapping.
                    if (i < 0) {
                        Checks.throwIndexOverflow();
                        throw null;
                    }
                    BaseWebSection section = (BaseWebSection) next;
                    // Positions are matched against currentTab by their order in the list.
                    if (i != presenter.currentTab) {
                        section.bridge.action.invoke();
                    }
                    i = i2;
                }
                return;
            }
            case 1:
                ArgumentChecks.check(target);
                throw null;
            case 2:
                ArgumentChecks.check(((f3_2) target).q);
                return;
            // Selection and unselection both report the position, so the navigator sees every
            // change.
            default:
                ((TabNavigator) target).onTabChanged(position);
                return;
        }
    }

    @Override
    public final void onTabUnselected(int position) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                return;
            case 1:
                ArgumentChecks.check(target);
                throw null;
            case 2:
                ArgumentChecks.check(((f3_2) target).q);
                return;
            default:
                ((TabNavigator) target).onTabChanged(position);
                return;
        }
    }

    public IndexedCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
