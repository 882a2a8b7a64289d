package store.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.sections.account.landing.AccountLandingFragment;
import com.welsavel.shoecarnival.sections.account.register.RegisterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import store.StoreTestSupport;

/** Creating an account from the drawer's "Join Now". */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
public class CreateAccountTest extends AccountTestBase {

    @Test
    public void newAccountWithItsAddressIsSignedInOnTheAccount() {
        MainActivity store = startStore();
        View form = openRegister(store);
        fill(form, "Maya", "Lopez", "maya.lopez@example.com", "maya.lopez@example.com", "Sneakers9", "Sneakers9");
        form.findViewById(R.id.shippingAddressView).performClick();
        type(form, R.id.shipping_addr1, "88 River Road");
        type(form, R.id.shipping_zip, "47715");
        // The zip code is looked up: city and state are filled from the geocoding stand-in.
        StoreTestSupport.idleUntil(() -> "IN".equals(text(form, R.id.shipping_state)));
        assertEquals("Evansville", text(form, R.id.shipping_city));

        form.findViewById(R.id.createAccount).performClick();
        View landing = waitFor(store, AccountLandingFragment.class).requireView();
        // Only the landing's shown texts, in tree order; a hidden view's text would not appear
        // here.
        assertEquals("[Maya Lopez, maya.lopez@example.com, Member #4200001, 0 points, Shoe Perks, Inbox, Contact Us, Sign Out]",
                StoreTestSupport.visibleTexts(landing).toString());
        assertTrue(AccountService.getInstance().isLoggedIn());

        // The stand-in keeps the account, its password and its address; signing in with it worked.
        JsonObject kept = server.account.account("maya.lopez@example.com");
        assertEquals("Sneakers9", kept.get("password").getAsString());
        JsonObject address = kept.getAsJsonArray("addresses").get(0).getAsJsonObject();
        assertEquals("88 River Road Evansville IN 47715", address.get("address1").getAsString() + " " + address.get("city").getAsString()
                + " " + address.get("state").getAsString() + " " + address.get("postal_code").getAsString());
        // The login's username is sent encrypted, and decrypt reads it back. The last login
        // request is the one this registration led to.
        assertEquals("maya.lopez@example.com", server.account.decrypt(
                server.received("login").get(server.received("login").size() - 1).body.get("username").getAsString()));
    }

    /**
     * The form's checks (nothing is sent while one fails) and the stand-in's refusal of an e-mail
     * that has an account already.
     */
    @Test
    public void formAndServerRefusals() {
        MainActivity store = startStore();
        View form = openRegister(store);
        // Counted first, because the server is per class and keeps the requests of earlier tests.
        int registrations = server.received("register").size();
        // Each field fails its own check: an empty first name, an e-mail without a top-level part,
        // and a password without a digit. The last name passes.
        fill(form, "", "Lopez", "maya.lopez@example", "maya.lopez@example", "Sneakers", "Sneakers");
        form.findViewById(R.id.createAccount).performClick();
        assertEquals("This field is required", error(form, R.id.firstNameWrapper));
        assertNull(error(form, R.id.lastNameWrapper));
        assertEquals("Please enter a valid email address", error(form, R.id.emailAddressWrapper));
        assertEquals("Passwords must be 8 to 20 characters and contain a number", error(form, R.id.passwordWrapper));

        // Each value is valid now, but the repeats differ from the first entries.
        fill(form, "Maya", "Lopez", "maya.lopez@example.com", "maya@example.com", "Sneakers9", "Sneakers8");
        form.findViewById(R.id.createAccount).performClick();
        assertNull(error(form, R.id.firstNameWrapper));
        assertNull(error(form, R.id.emailAddressWrapper));
        assertEquals("The email addresses do not match", error(form, R.id.emailAddressRepeatWrapper));
        assertEquals("The passwords do not match", error(form, R.id.passwordRepeatWrapper));

        // An opened address section makes its fields required; an unknown zip fills nothing.
        fill(form, "Maya", "Lopez", JANE, JANE, "Sneakers9", "Sneakers9");
        form.findViewById(R.id.shippingAddressView).performClick();
        type(form, R.id.shipping_zip, "99999");
        // Waits until the lookup for this zip has reached the server, so the empty city is the
        // lookup's result, not a lookup still to come.
        StoreTestSupport.idleUntil(() -> server.received("json").stream().anyMatch(r -> "postal_code:99999".equals(r.query.get("components"))));
        form.findViewById(R.id.createAccount).performClick();
        assertEquals("This field is required", error(form, R.id.address1Wrapper));
        assertEquals("This field is required", error(form, R.id.cityWrapper));
        // No registration went out while a check failed.
        assertEquals(registrations, server.received("register").size());

        // Closed again, the form goes out; the stand-in refuses an e-mail it has.
        form.findViewById(R.id.shippingAddressView).performClick();
        form.findViewById(R.id.createAccount).performClick();
        StoreTestSupport.idleUntil(() -> "An account already exists for this email address.".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one more request: the refusal came from the server, and the form stays shown.
        assertEquals(registrations + 1, server.received("register").size());
        assertTrue(current(store) instanceof RegisterFragment);
        assertFalse(AccountService.getInstance().isLoggedIn());
    }

    @Test
    public void aRegistrationTheServerFailsStopsTheLoaderAndKeepsTheForm() {
        MainActivity store = startStore();
        View form = openRegister(store);
        fill(form, "Maya", "Lopez", "maya.lopez@example.com", "maya.lopez@example.com", "Sneakers9", "Sneakers9");
        // Set before the tap, so the request this tap sends is the one answered with 500 and this
        // message.
        server.failNext("register", 500, "Accounts can't be created right now.");
        form.findViewById(R.id.createAccount).performClick();
        View loader = StoreTestSupport.drawers(store).getLoadingView();
        // Checked straight after the tap, before the looper runs the answer, while the request is
        // still open.
        assertEquals(View.VISIBLE, loader.getVisibility());
        StoreTestSupport.idleUntil(() -> "Accounts can't be created right now.".equals(ShadowToast.getTextOfLatestToast()));
        // The failure must take the loader away again, not only show its message.
        assertEquals(View.GONE, loader.getVisibility());
        assertTrue(current(store) instanceof RegisterFragment);
        assertFalse(AccountService.getInstance().isLoggedIn());
    }

    private static View openRegister(MainActivity store) {
        openAccountPopup(store).findViewById(R.id.popupRegister).performClick();
        return waitFor(store, RegisterFragment.class).requireView();
    }

    private static void fill(View form, String first, String last, String email, String emailRepeat, String password, String passwordRepeat) {
        type(form, R.id.firstName, first);
        type(form, R.id.lastName, last);
        type(form, R.id.emailAddress, email);
        type(form, R.id.emailAddressRepeat, emailRepeat);
        type(form, R.id.password, password);
        type(form, R.id.passwordRepeat, passwordRepeat);
    }

    private static void type(View form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }

    private static String text(View form, int field) {
        return ((TextView) form.findViewById(field)).getText().toString();
    }

    private static String error(View form, int wrapper) {
        CharSequence error = ((TextInputLayout) form.findViewById(wrapper)).getError();
        // A field without an error gives null, which is what the assertNull checks expect.
        return error == null ? null : error.toString();
    }
}
