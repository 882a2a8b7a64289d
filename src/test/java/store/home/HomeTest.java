package store.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.sections.events.collection.EventCollectionFragment;
import com.welsavel.shoecarnival.sections.home.HomeFragment;
import com.welsavel.shoecarnival.sections.home.banners.BannerPagerFragment;
import com.welsavel.shoecarnival.sections.products.collection.ProductCollectionFragment;
import com.welsavel.shoecarnival.sections.promos.collection.CouponsCollectionFragment;
import com.welsavel.shoecarnival.sections.stores.StoresFragment;
import com.welsavel.shoecarnival.sections.webview.WebViewFragment;

import commerce.CommerceServer;
import commerce.HomeRoutes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import store.StoreTestSupport;

/**
 * The store's home: the banners the server gives (carousel pages in position order, the fixed
 * top banner above them, their images from the server), a tap on a banner or on a child banner's
 * area leading where its action names, and the empty text when there is nothing to show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends HomeTestBase {

    /** Waits for home's banner pager to get its pages, and gives the pager. */
    private static ViewPager homeBanners(MainActivity store) {
        HomeFragment home = StoreTestSupport.waitForScreen(store, HomeFragment.class);
        // The view exists before the banners arrive; the adapter is set only once they have.
        StoreTestSupport.idleUntil(() -> home.getView() != null
                && ((ViewPager) home.getView().findViewById(R.id.viewPager)).getAdapter() != null);
        return home.getView().findViewById(R.id.viewPager);
    }

    /** Swipes the pager to the page of the banner with this label and gives the page's view. */
    private static View showPage(MainActivity store, String label) {
        ViewPager pager = homeBanners(store);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if (label.contentEquals(pager.getAdapter().getPageTitle(i))) {
                // No smooth scroll, so the pager moves to the page at once.
                pager.setCurrentItem(i, false);
                // Just after the move the previous page may still be the resumed one, so this
                // waits until the resumed page carries this banner.
                StoreTestSupport.idleUntil(() -> currentPage(store) != null && currentPage(store).getView() != null
                        && label.equals(currentPage(store).getBanner().getLabel()));
                return currentPage(store).getView();
            }
        }
        throw new AssertionError("no page " + label);
    }

    /** The banner page on screen (the pager resumes only the current one). */
    private static BannerPagerFragment currentPage(MainActivity store) {
        for (Fragment page : StoreTestSupport.shownScreen(store).getChildFragmentManager().getFragments()) {
            // Pages off screen exist but aren't resumed, so the resumed one is the current page.
            if (page instanceof BannerPagerFragment && page.isResumed()) {
                return (BannerPagerFragment) page;
            }
        }
        return null;
    }

    /** A finger's tap at this point of the view (as fractions of its size). */
    private static void tapAt(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Fractions of the view's own size: 0.8 on an 800-pixel-wide frame is x = 640, in the
        // view's coordinates, which dispatchTouchEvent on it expects.
        float px = x * view.getWidth();
        float py = y * view.getHeight();
        // Down and up at the same point 50 ms apart read as a tap, with no move to turn it into a
        // swipe.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, px, py, 0));
    }

    /** Presses back and waits for home again, with the banners of the server's new answer. */
    private static void backHome(MainActivity store) {
        // The same home fragment comes back after back, so it is looked up by its tag.
        HomeFragment home = (HomeFragment) store.getSupportFragmentManager().findFragmentByTag("HomeFragment");
        // Compared by reference: a new answer gives a new list even when its banners are the same.
        List<?> shown = home.getBanners();
        store.onBackPressed();
        StoreTestSupport.idleUntil(() -> home.isResumed() && home.getBanners() != shown);
    }

    /** The colour of the picture at the middle of the view. */
    private static int colourAt(Bitmap picture, View view) {
        // The decor view is drawn from 0,0 at the picture's size, so window coordinates plus half
        // the view's size give its centre in the picture.
        return picture.getPixel(location(view)[0] + view.getWidth() / 2, location(view)[1] + view.getHeight() / 2);
    }

    private static int top(View view) {
        return location(view)[1];
    }

    private static int[] location(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at;
    }

    private static JsonObject banner(long id, String position, String label, String type, String value) {
        JsonObject banner = new JsonObject();
        banner.addProperty("banner_id", id);
        banner.addProperty("position_name", position);
        banner.addProperty("label", label);
        banner.addProperty("script_type", type);
        banner.addProperty("script_value", value);
        return banner;
    }

    private static void serveBanners(JsonObject... banners) {
        JsonArray list = new JsonArray();
        for (JsonObject banner : banners) {
            list.add(banner);
        }
        JsonObject data = new JsonObject();
        data.add("banners", list);
        // Replaces all banners; HomeTestBase reads the default ones in again before the next test.
        server.data.put("banners", data);
    }

    @Test
    public void homeShowsTheServersBanners() {
        MainActivity store = startStore();
        ViewPager pager = homeBanners(store);

        // The carousel's banners in position order; the expired one and the other places' are left out.
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Each page is shown in turn, since only the current page is resumed; its label is
            // read from its view, not from the page title.
            pages.add(((TextView) showPage(store, pager.getAdapter().getPageTitle(i).toString())
                    .findViewById(R.id.bannerLabel)).getText().toString());
        }
        assertEquals(Arrays.asList("Spring Sneakers Event", "Find a Store Near You", "Weekly Coupons"), pages);
        pager.setCurrentItem(0, false);
        StoreTestSupport.idleUntil(() -> "Spring Sneakers Event".equals(currentPage(store).getBanner().getLabel()));
        // The counter is position plus one over the page count: the first of three shows "1 / 3".
        assertTrue(StoreTestSupport.visibleTexts(pager.getRootView()).contains("1 / 3"));

        // The top banner under the toolbar, the pages under it, each with its image from the server.
        Bitmap picture = ScreenPicture.take(store.getWindow().getDecorView(), 1080, 1920);
        ImageView topBanner = store.findViewById(R.id.homeTopBanner);
        assertEquals("In-Store Events This Weekend", topBanner.getContentDescription());
        View toolbar = store.findViewById(R.id.Toolbar);
        // Stacked with no gap: the top banner starts where the toolbar ends, and the pager where
        // the top banner ends.
        assertEquals(top(toolbar) + toolbar.getHeight(), top(topBanner));
        assertEquals(top(topBanner) + topBanner.getHeight(), top(pager));
        // Each image path has its own colour, so a centre pixel tells which image was loaded
        // there.
        assertEquals(HomeRoutes.imageColor("/images/banners/banner_top.png"), colourAt(picture, topBanner));
        ImageView image = currentPage(store).getView().findViewById(R.id.bannerImage);
        assertEquals(HomeRoutes.imageColor("/images/banners/banner_1.png"), colourAt(picture, image));
    }

    @Test
    public void aBannerTapLeadsWhereItsActionNames() {
        // Added before the start, so the first banners answer already has them.
        JsonArray banners = server.dataObject("banners").getAsJsonArray("banners");
        banners.add(banner(105, "carousel_5", "Spring Sale Online", "url", "/pages/spring-sale.html"));
        banners.add(banner(106, "carousel_6", "Boots for Fall", "search", "boots"));
        MainActivity store = startStore();

        showPage(store, "Spring Sneakers Event").findViewById(R.id.bannerImage).performClick();
        ProductCollectionFragment shop = StoreTestSupport.waitForScreen(store, ProductCollectionFragment.class);
        // A banner with a section action opens the shop without a query; the search banner below
        // carries one.
        assertNull(shop.getArguments().getString(ProductCollectionFragment.ARG_QUERY));
        backHome(store);

        // The page's child banner takes taps in its area (the lower right of the image), the page the rest.
        View frame = showPage(store, "Find a Store Near You").findViewById(R.id.bannerFrame);
        // 0.8, 0.8 lies in the child banner's lower right area, so its action, the coupons, is
        // taken.
        tapAt(frame, 0.8f, 0.8f);
        StoreTestSupport.waitForScreen(store, CouponsCollectionFragment.class);
        backHome(store);
        // After back the page has a new view, so the frame is looked up again.
        frame = showPage(store, "Find a Store Near You").findViewById(R.id.bannerFrame);
        // 0.3, 0.3 is outside the child's area, so the page's own action, the stores, is taken.
        tapAt(frame, 0.3f, 0.3f);
        StoreTestSupport.waitForScreen(store, StoresFragment.class);
        backHome(store);

        store.findViewById(R.id.homeTopBanner).performClick();
        StoreTestSupport.waitForScreen(store, EventCollectionFragment.class);
        backHome(store);

        // A web link given as a path is made whole against the server's host.
        showPage(store, "Spring Sale Online").findViewById(R.id.bannerLabel).performClick();
        WebViewFragment web = StoreTestSupport.waitForScreen(store, WebViewFragment.class);
        // The path is joined to the server's own URL.
        assertEquals(server.url() + "/pages/spring-sale.html", shadowOf(web.getWebView()).getLastLoadedUrl());
        backHome(store);

        showPage(store, "Boots for Fall").findViewById(R.id.bannerImage).performClick();
        ProductCollectionFragment search = StoreTestSupport.waitForScreen(store, ProductCollectionFragment.class);
        assertEquals("boots", search.getArguments().getString(ProductCollectionFragment.ARG_QUERY));

        // Each tap is tracked with the banner's label and id.
        StoreTestSupport.idleUntil(() -> server.home.sectionNames().contains(Arrays.asList("Banner Click", "Boots for Fall", "106")));
        assertTrue(server.home.sectionNames().contains(Arrays.asList("Banner Click", "Spring Sneakers Event", "101")));
        assertTrue(server.home.sectionNames().contains(Arrays.asList("Banner Click", "In-Store Events This Weekend", "110")));
    }

    @Test
    public void homeWhenTheServerGivesLittleOrNothing() {
        // Set before setup(), which runs the activity's start.
        AccountService.getInstance().setHasSeenTutorial();
        // Built here rather than with startStore, to have the controller for recreate.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        homeBanners(controller.get());

        // A server error after banners were shown: the screen made again keeps them.
        server.home.bannersFailure = new CommerceServer.Failure(503, "Banners are down");
        // The request count before recreating, so the wait below sees the new screen's own request
        // answered with the failure.
        int asked = server.received("banners").size();
        controller.recreate();
        MainActivity store = controller.get();
        StoreTestSupport.idleUntil(() -> server.received("banners").size() > asked);
        StoreTestSupport.idleUntil(() -> StoreTestSupport.visibleTexts(homeBanners(store)).contains("Spring Sneakers Event"));
        assertEquals(3, homeBanners(store).getAdapter().getCount());
        assertEquals(Arrays.asList("Spring Sneakers Event", "Find a Store Near You", "1 / 3"),
                StoreTestSupport.visibleTexts(StoreTestSupport.shownScreen(store).getView()));

        // A server error on a new home: the empty text instead of the loading one.
        StoreTestSupport.tapDrawerItem(store, R.id.home);
        HomeFragment failed = StoreTestSupport.waitForScreen(store, HomeFragment.class);
        StoreTestSupport.idleUntil(() -> failed.getView() != null && StoreTestSupport.visibleTexts(failed.getView()).contains("No offers right now"));
        // Only the empty text: the loading text is gone.
        assertEquals(Arrays.asList("No offers right now"), StoreTestSupport.visibleTexts(failed.getView()));

        // Only an expired carousel banner and the top banner: no pages, the empty text, the top banner.
        server.home.bannersFailure = null;
        serveBanners(banner(1, "carousel_1", "Gone", "section", "shop"), banner(2, "home_top", "Events", "section", "events"));
        // A stop date in the past makes the first banner expired.
        server.dataObject("banners").getAsJsonArray("banners").get(0).getAsJsonObject().addProperty("stop_date", "2001-01-01 00:00:00");
        StoreTestSupport.tapDrawerItem(store, R.id.home);
        // Waits for a new home to replace the failed one.
        StoreTestSupport.idleUntil(() -> StoreTestSupport.shownScreen(store) != failed);
        ViewPager none = homeBanners(store);
        assertEquals(0, none.getAdapter().getCount());
        assertEquals(Arrays.asList("No offers right now"), StoreTestSupport.visibleTexts(StoreTestSupport.shownScreen(store).getView()));
        // The top banner shows even with no pages.
        assertEquals(View.VISIBLE, store.findViewById(R.id.homeTopBanner).getVisibility());

        // One banner: its page without the page count, no top banner.
        serveBanners(banner(3, "carousel_2", "Only One", "section", "stores"));
        StoreTestSupport.tapDrawerItem(store, R.id.home);
        // A pager of the new home, not the one from before, with its single page.
        StoreTestSupport.idleUntil(() -> homeBanners(store) != none && homeBanners(store).getAdapter().getCount() == 1);
        StoreTestSupport.idleUntil(() -> StoreTestSupport.visibleTexts(homeBanners(store)).contains("Only One"));
        assertEquals(Arrays.asList("Only One"), StoreTestSupport.visibleTexts(StoreTestSupport.shownScreen(store).getView()));
        // This answer has no home_top banner, so the top banner is hidden.
        assertEquals(View.GONE, store.findViewById(R.id.homeTopBanner).getVisibility());
    }
}
