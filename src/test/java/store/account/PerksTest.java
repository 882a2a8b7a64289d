package store.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.features.config.CpaAppConfig;
import com.welsavel.shoecarnival.sections.account.contactus.ContactUsFragment;
import com.welsavel.shoecarnival.sections.account.landing.AccountLandingFragment;
import com.welsavel.shoecarnival.sections.account.register.RegisterFragment;
import com.welsavel.shoecarnival.sections.account.shoeperks.RewardsProgramDetailsFragment;
import com.welsavel.shoecarnival.sections.account.shoeperks.ScanBarcodeFragment;
import com.welsavel.shoecarnival.sections.account.shoeperks.ShoePerksWebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import store.StoreTestSupport;

/** The drawer's Shoe Perks (rewards, certificates, the program's details) and Contact Us. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
public class PerksTest extends AccountTestBase {

    @Test
    public void perksListTheRewardsAndACertificateOpensInTheScanScreen() {
        // Starts signed out; the member is signed in through the drawer before the perks screen
        // opens.
        MainActivity store = startStore();
        signIn(store, JANE, JANE_PASSWORD);
        View perks = openPerks(store);
        // The member's points, the distance to the next reward and each reward's certificate and
        // expiry come from the server's profile, in the server's order.
        assertEquals("[Hi, Jane, 180 points, 20 points to your next reward, $10 Reward, Certificate #RC5550100201, Expires 12/31/2030,"
                        + " $5 Reward, Certificate #RC5550100202, Expires 06/30/2030, Rewards Program Details, My Account]",
                StoreTestSupport.visibleTexts(perks.findViewById(R.id.perksSignedIn)).toString());
        // The perks screen also loads its web page next to the native list.
        assertEquals("https://www.retailer.example/shoeperksmobile",
                shadowOf((WebView) perks.findViewById(R.id.perksWebView)).getLastLoadedUrl());

        ((ViewGroup) perks.findViewById(R.id.perksList)).getChildAt(2).performClick();
        // Child 2 is the second reward: the scan screen shows certificate ...0202 with its coupon.
        // One child comes before the rewards, which is why a single reward makes two children
        // below.
        View scan = waitFor(store, ScanBarcodeFragment.class).requireView();
        assertEquals("[Show this barcode at the register, Certificate #RC5550100202, Expires 06/30/2030, Coupon #CP880102]",
                StoreTestSupport.visibleTexts(scan).toString());
        BitmapDrawable barcode = (BitmapDrawable) ((ImageView) scan.findViewById(R.id.scanBarcodeImage)).getDrawable();
        // The barcode is drawn as a bitmap 600 pixels wide.
        assertEquals(600, barcode.getBitmap().getWidth());
    }

    @Test
    public void rewardsProgramDetailsOpen() {
        MainActivity store = startStore();
        signIn(store, JANE, JANE_PASSWORD);
        openPerks(store).findViewById(R.id.perksProgramDetails).performClick();
        View details = waitFor(store, RewardsProgramDetailsFragment.class).requireView();
        // The details page loads whatever URL the app config holds, so this holds for any
        // configured value.
        assertEquals(CpaAppConfig.INSTANCE.getRewardsProgramsUrl(),
                shadowOf((WebView) details.findViewById(R.id.rewardsProgramWebView)).getLastLoadedUrl());
    }

    @Test
    public void contactUsShowsItsActions() {
        MainActivity store = startStore();
        StoreTestSupport.tapDrawerItem(store, R.id.contactUs);
        View contact = waitFor(store, ContactUsFragment.class).requireView();
        // Contact Us needs no sign-in.
        assertEquals("[Call us, Email us]", StoreTestSupport.visibleTexts(contact).toString());

        contact.findViewById(R.id.landingPhoneButton).performClick();
        Intent call = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // ACTION_DIAL only fills in the dialer, so no call permission is involved.
        assertEquals("tel:1-800-555-0100", call.getData().toString());
        contact.findViewById(R.id.landingEmailButton).performClick();
        Intent mail = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // A mailto URI keeps the address in the scheme-specific part.
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("customercare@retailer.example", mail.getData().getSchemeSpecificPart());
    }

    /**
     * Signed out, perks offer signing in and joining; a member's perks follow the server's
     * profile (a reward given since signing in shows, none left shows the no-rewards note).
     */
    @Test
    public void perksSignedOutAndAsTheServerChangesThem() {
        MainActivity store = startStore();
        View perks = openPerks(store);
        // Signed out, the member section is gone and only the sign-in and join buttons show.
        assertEquals(View.GONE, perks.findViewById(R.id.perksSignedIn).getVisibility());
        assertEquals("[Sign In, Join Now]", StoreTestSupport.visibleTexts(perks.findViewById(R.id.perksSignedOut)).toString());
        perks.findViewById(R.id.perksJoin).performClick();
        waitFor(store, RegisterFragment.class);
        // Back from registering returns to the perks screen, where Sign In is tapped.
        store.onBackPressed();
        waitFor(store, ShoePerksWebViewFragment.class).requireView().findViewById(R.id.perksSignIn).performClick();
        typeSignIn(store, "sam.rivera@example.com", "Shoes4Days");
        waitFor(store, AccountLandingFragment.class);

        JsonObject reward = new JsonObject();
        reward.addProperty("certificate", "RC5550100301");
        reward.addProperty("amount", 10);
        reward.addProperty("expire", "01/31/2031");
        reward.addProperty("coupon_number", "CP880301");
        // This changes the server's own profile for the account, so the next profile fetch sees
        // the new reward.
        JsonArray rewards = server.account.account("sam.rivera@example.com").getAsJsonObject("perks").getAsJsonArray("rewards");
        rewards.add(reward);
        // Perks are reopened so they fetch the profile again.
        View withReward = openPerks(store);
        // The fetch is asynchronous. Two children mean the row before the rewards plus the one
        // added reward.
        StoreTestSupport.idleUntil(() -> ((ViewGroup) withReward.findViewById(R.id.perksList)).getChildCount() == 2);
        assertEquals(View.GONE, withReward.findViewById(R.id.perksNoRewards).getVisibility());

        // Removing the only reward leaves just the leading row, and the no-rewards note shows.
        rewards.remove(0);
        View without = openPerks(store);
        StoreTestSupport.idleUntil(() -> ((ViewGroup) without.findViewById(R.id.perksList)).getChildCount() == 1);
        assertEquals(View.VISIBLE, without.findViewById(R.id.perksNoRewards).getVisibility());
    }

    private static View openPerks(MainActivity store) {
        Fragment before = current(store);
        StoreTestSupport.tapDrawerItem(store, R.id.perks);
        // Passing the fragment shown before means a perks screen already up can't satisfy the
        // wait. The test opens perks several times.
        return waitFor(store, ShoePerksWebViewFragment.class, before).requireView();
    }
}
