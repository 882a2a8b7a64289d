package store.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.welsavel.sdk.stores.request.Store;

import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.AccountService;

import commerce.CommerceServer;

import store.StoreTestSupport;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The coupons screen: the wheel's contests and prizes, the regular coupons, a coupon in detail. */
@Config(qualifiers = "w360dp-h1400dp")
public class CouponsScreenTest extends StoresScreenTestBase {

    @Test
    public void couponsListRegularAndContestCouponsAndOneOpensInDetail() throws Exception {
        MainActivity activity = startStore();
        // Without a spin there is no prize won, and "15% Off" would be absent from the list.
        winTheWheelOnce();
        openCoupons(activity);
        List<String> shown = screen(activity);
        // Compared from the wheel's section title on, so the texts above the list don't count.
        // Contests and the prize won come before the regular coupons.
        assertEquals(Arrays.asList("Wheel of Savings",
                "Spin the Wheel of Savings", "Spin once a day for a surprise discount.", "View Details",
                "Last Season's Wheel", "The spring wheel.", "View Details",
                "15% Off", "15% off one pair of shoes today.", "View Details",
                "Coupons",
                "$10 Off $50", "Save $10 on any purchase of $50 or more.", "View Coupon",
                "Free Socks", "A free pair of socks with any shoe purchase.", "View Coupon",
                "20% Off Kids' Shoes", "Back to school: 20% off every kids' shoe.", "View Coupon"),
                shown.subList(shown.indexOf("Wheel of Savings"), shown.size()));

        tapRow(activity, "$10 Off $50", R.id.viewCoupon);
        // Waits on the coupon code, which only the detail screen shows.
        StoreTestSupport.idleUntil(() -> screen(activity).contains("TENOFF50"));
        assertTrue(screen(activity).containsAll(Arrays.asList("$10 Off $50", "Save $10 on any purchase of $50 or more.")));
        assertTrue(activity.findViewById(R.id.barcodeImage).isShown());
    }

    @Test
    public void eachKindOfCouponOpensItsOwnWay() throws Exception {
        MainActivity activity = startStore();
        winTheWheelOnce();
        openCoupons(activity);

        // A 2D coupon shows its code as a square QR code; a long description opens on "View more".
        tapRow(activity, "Free Socks", R.id.viewCoupon);
        StoreTestSupport.idleUntil(() -> screen(activity).contains("SOCKS2035"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.barcodeImage)).getDrawable()).getBitmap();
        // Equal sides tell a QR code apart from a linear barcode, which is wider than it is tall.
        assertEquals(qr.getWidth(), qr.getHeight());
        backToCoupons(activity);
        tapRow(activity, "$10 Off $50", R.id.viewCoupon);
        StoreTestSupport.idleUntil(() -> screen(activity).contains("TENOFF50"));
        Bitmap linear = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.barcodeImage)).getDrawable()).getBitmap();
        assertTrue(linear.getWidth() > linear.getHeight());
        // The long description stays hidden until "View more" is tapped.
        assertFalse(activity.findViewById(R.id.longDescr).isShown());
        tap(activity, R.id.viewMore);
        assertTrue(activity.findViewById(R.id.longDescr).isShown());
        backToCoupons(activity);

        // A prize won opens as a coupon; a contest to play opens the wheel.
        tapRow(activity, "15% Off", R.id.viewCoupon);
        StoreTestSupport.idleUntil(() -> screen(activity).contains("WHEEL15"));
        backToCoupons(activity);
        tapRow(activity, "Spin the Wheel of Savings", R.id.viewCoupon);
        StoreTestSupport.idleUntil(() -> activity.findViewById(R.id.wheelView) != null);
        // The one enter_contest is the spin from winTheWheelOnce. Opening the wheel from the list
        // doesn't enter the contest again.
        assertEquals(1, server.received("enter_contest").size());
    }

    @Test
    public void theListCopesWithAFavouriteStoreAndAFailingSearch() throws Exception {
        MainActivity activity = startStore();
        winTheWheelOnce();
        // The account's store has no coupon of its own: the coupons are searched again there.
        Store denver = new Gson().fromJson(server.stores.store(301), Store.class);
        AccountService.getInstance().saveFavoriteStore(denver);
        openCoupons(activity);
        List<CommerceServer.Received> searches = server.received("search");
        // Two searches: the second runs again at the favourite store's coordinates, read from
        // store 301 in the data.
        assertEquals(2, searches.size());
        assertEquals(39.7508, searches.get(1).body.get("latitude").getAsDouble(), 1e-9);
        assertEquals(-104.9966, searches.get(1).body.get("longitude").getAsDouble(), 1e-9);

        // The coupon search fails: its message shows, and the prizes won still list.
        server.stores.outages.put("search", new CommerceServer.Failure(500, "Coupons are resting"));
        StoreTestSupport.tapDrawerItem(activity, R.id.coupons);
        StoreTestSupport.idleUntil(() -> "Coupons are resting".equals(ShadowToast.getTextOfLatestToast()));
        // The prizes don't come from the coupon search, so they still list when it fails.
        StoreTestSupport.idleUntil(() -> screen(activity).contains("15% Off"));
        assertFalse(screen(activity).contains("$10 Off $50"));
    }

    private static void openCoupons(MainActivity activity) {
        StoreTestSupport.tapDrawerItem(activity, R.id.coupons);
        // Waits for the last coupon, so the whole list has loaded before a test reads it.
        StoreTestSupport.idleUntil(() -> screen(activity).contains("20% Off Kids' Shoes"));
    }

    private static void backToCoupons(MainActivity activity) {
        activity.onBackPressed();
        StoreTestSupport.idleUntil(() -> screen(activity).contains("20% Off Kids' Shoes"));
    }
}
