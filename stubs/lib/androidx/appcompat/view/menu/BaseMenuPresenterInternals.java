package androidx.appcompat.view.menu;

/**
 * Stand-in access to the menu that appcompat 1.3.1 keeps protected in BaseMenuPresenter, for the
 * copy of ActionMenuPresenter's PopupPresenterCallback in app/browser/MultiRoleDelegate.
 */
public final class BaseMenuPresenterInternals {
    private BaseMenuPresenterInternals() {
    }

    public static MenuBuilder menu(BaseMenuPresenter presenter) {
        return presenter.mMenu;
    }
}
