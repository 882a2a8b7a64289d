package store.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.sections.account.landing.AccountLandingFragment;
import com.welsavel.shoecarnival.sections.account.login.AccountLoginFragment;
import com.welsavel.shoecarnival.sections.home.HomeFragment;

import commerce.CommerceServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import store.StoreTestSupport;

/** Signing in and out from the drawer, and what the store shows of the signed-in member. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
public class SignInTest extends AccountTestBase {

    @Test
    public void signInWithTheStandInsAccountLandsOnTheAccountWithItsProfile() {
        MainActivity store = startStore();
        View landing = signIn(store, JANE, JANE_PASSWORD).requireView();
        // The service's signed-in state must agree with the screen.
        assertTrue(AccountService.getInstance().isLoggedIn());
        assertEquals("[Jane Walker, jane.walker@example.com, Member #4100001, 180 points, Shoe Perks, Inbox, Contact Us, Sign Out]",
                StoreTestSupport.visibleTexts(landing).toString());
        // The stand-in got the credentials encrypted with the certificate it serves.
        List<CommerceServer.Received> logins = server.received("login");
        // Only the latest login request matters: earlier tests may have logged in as well.
        JsonObject last = logins.get(logins.size() - 1).body;
        // The username never goes over the wire as plain text.
        assertFalse(JANE.equals(last.get("username").getAsString()));
        // Decrypting it must give back exactly what was typed.
        assertEquals(JANE, server.account.decrypt(last.get("username").getAsString()));
    }

    @Test
    public void drawerAndMenuShowTheSignedInState() {
        MainActivity store = startStore();
        signIn(store, JANE, JANE_PASSWORD);
        View drawer = openDrawer(store);
        // The drawer fills in the name asynchronously once the profile arrives.
        StoreTestSupport.idleUntil(() -> JANE.equals(((TextView) drawer.findViewById(R.id.accountName)).getText().toString()));
        View popup = openAccountPopup(store);
        assertEquals("Sign Out", ((TextView) popup.findViewById(R.id.popupSignIn)).getText().toString());
        // Signed in, the popup's button becomes Sign Out and registering is hidden.
        assertEquals(View.GONE, popup.findViewById(R.id.popupRegister).getVisibility());

        // The store's next start shows the member signed in as well.
        MainActivity again = startStore();
        View drawerAgain = openDrawer(again);
        StoreTestSupport.idleUntil(() -> JANE.equals(((TextView) drawerAgain.findViewById(R.id.accountName)).getText().toString()));
    }

    @Test
    public void signOutReturnsTheMenuToItsSignedOutState() {
        MainActivity store = startStore();
        signIn(store, JANE, JANE_PASSWORD);
        // The count is taken first so the check below needs exactly one more logout, whatever came
        // before.
        int logouts = server.received("logout").size();
        openAccountPopup(store).findViewById(R.id.popupSignIn).performClick();
        waitFor(store, HomeFragment.class);
        // The logout request is sent asynchronously after the home screen is back.
        StoreTestSupport.idleUntil(() -> server.received("logout").size() == logouts + 1);
        View drawer = openDrawer(store);
        StoreTestSupport.idleUntil(() -> "My Account".equals(((TextView) drawer.findViewById(R.id.accountName)).getText().toString()));
        View popup = openAccountPopup(store);
        assertEquals("Sign In", ((TextView) popup.findViewById(R.id.popupSignIn)).getText().toString());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.popupRegister).getVisibility());
        assertFalse(AccountService.getInstance().isLoggedIn());
    }

    /** Refusals: an empty field (no request), a wrong password (the server's message), a server error. */
    @Test
    public void signInRefusals() {
        MainActivity store = startStore();
        // Counted first: the empty field must send no request at all.
        int logins = server.received("login").size();
        openAccountPopup(store).findViewById(R.id.popupSignIn).performClick();
        typeSignIn(store, JANE, "");
        View login = current(store).requireView();
        TextView error = login.findViewById(R.id.loginError);
        // The check is local, so the error shows without waiting.
        assertEquals("This field is required", error.getText().toString());
        assertEquals(logins, server.received("login").size());

        typeSignIn(store, JANE, "Perks2025");
        // The server's refusal arrives asynchronously. Its message shows both inline and as a
        // toast.
        StoreTestSupport.idleUntil(() -> error.getText().toString().startsWith("The email"));
        assertEquals("The email address or password you entered is incorrect.", error.getText().toString());
        assertEquals("The email address or password you entered is incorrect.", ShadowToast.getTextOfLatestToast());
        // A refused sign-in stays on the login screen.
        assertTrue(current(store) instanceof AccountLoginFragment);
        assertFalse(AccountService.getInstance().isLoggedIn());

        // A server that fails: its message is shown as the code shows it.
        server.route("login", call -> {
            throw new CommerceServer.Failure(503, "Sign in is unavailable right now.");
        });
        try {
            typeSignIn(store, JANE, JANE_PASSWORD);
            StoreTestSupport.idleUntil(() -> error.getText().toString().startsWith("Sign in is"));
            assertFalse(AccountService.getInstance().isLoggedIn());
        } finally {
            // Restored in finally so a failing assertion can't leave later sign-ins refused.
            server.route("login", call -> server.account.signIn(call, call.param("username"), call.param("password")));
        }
    }
}
