package store.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.sections.account.landing.AccountLandingFragment;
import com.welsavel.shoecarnival.sections.account.login.AccountLoginFragment;


import org.junit.Before;

import store.StoreTestBase;
import store.StoreTestSupport;

/**
 * What the account tests share: the commerce stand-in for the class, the store started as a
 * returning user starts it, and a user's ways about it (the drawer, its account popup, signing in).
 */
public abstract class AccountTestBase extends StoreTestBase {
    /** An account of the stand-in's default data (account.json). */
    static final String JANE = "jane.walker@example.com";
    static final String JANE_PASSWORD = "Perks2024";

    @Before
    @Override
    public void freshStore() {
        super.freshStore();
        // Set here too, so a test that builds the screen itself instead of calling startStore also
        // starts as a returning user.
        AccountService.getInstance().setHasSeenTutorial();
    }

    /** Opens the navigation drawer (without its animation) and gives its view. */
    static View openDrawer(MainActivity store) {
        return StoreTestSupport.openDrawer(store);
    }

    /** Opens the drawer and taps its account arrow: the sign in / join popup's content. */
    static View openAccountPopup(MainActivity store) {
        openDrawer(store).findViewById(R.id.signInOrOutArrowView).performClick();
        // The popup is not in the activity's view tree, so it is taken from the application's
        // shadow. If the tap opened none, this is null and the next line throws.
        PopupWindow popup = shadowOf((Application) ClientApp.getAppContext()).getLatestPopupWindow();
        return popup.getContentView();
    }

    static Fragment current(MainActivity store) {
        return StoreTestSupport.shownScreen(store);
    }

    /** Runs the store until the shown screen is a {@code screen}, and gives it. */
    static <T extends Fragment> T waitFor(MainActivity store, Class<T> screen) {
        return StoreTestSupport.waitForScreen(store, screen);
    }

    /** Runs the store until the shown screen is a {@code screen} other than {@code before}. */
    static <T extends Fragment> T waitFor(MainActivity store, Class<T> screen, Fragment before) {
        // before is compared by identity, so reopening a screen of the same class counts only once
        // a new instance is resumed.
        StoreTestSupport.idleUntil(() -> screen.isInstance(current(store)) && current(store) != before && current(store).isResumed());
        return screen.cast(current(store));
    }

    /** The first shown list (RecyclerView) under view, or null. */
    static RecyclerView findList(View view) {
        // A non-VISIBLE view and everything under it are skipped. Otherwise the search goes
        // depth-first, in tree order.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types e-mail and password into the shown sign-in screen and taps its sign-in button. */
    static void typeSignIn(MainActivity store, String email, String password) {
        // Waits first, because the popup's tap posts the route and the sign-in screen is not shown
        // yet.
        View login = waitFor(store, AccountLoginFragment.class).requireView();
        ((EditText) login.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) login.findViewById(R.id.loginPass)).setText(password);
        login.findViewById(R.id.createAccount).performClick();
    }

    /** Signs in through the drawer's popup and waits for the account landing. */
    static AccountLandingFragment signIn(MainActivity store, String email, String password) {
        openAccountPopup(store).findViewById(R.id.popupSignIn).performClick();
        typeSignIn(store, email, password);
        return waitFor(store, AccountLandingFragment.class);
    }
}
