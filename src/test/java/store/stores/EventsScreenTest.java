package store.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.welsavel.sdk.stores.request.Store;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.sections.events.details.EventDetailsActivity;

import commerce.CommerceServer;
import store.StoreTestSupport;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The events: the list of coming events, one in detail, added to the calendar. */
public class EventsScreenTest extends StoresScreenTestBase {

    @Test
    public void eventsListAndOneOpensWithItsCalendarAction() throws Exception {
        MainActivity activity = openEvents();
        List<String> shown = screen(activity);
        // Soonest first; last spring's sale is over.
        assertEquals(Arrays.asList(
                "Running Shoe Clinic", "Get your gait checked by our fitting experts.", "Jun 14, 2035 - Jun 14, 2035", "Details",
                "Back to School Bash", "Games, prizes and deals for the whole family.", "Aug 01, 2035 - Aug 01, 2035", "Details"),
                shown.subList(shown.indexOf("Running Shoe Clinic"), shown.size()));

        tapRow(activity, "Back to School Bash");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventDetailsActivity.class.getName(), opened.getComponent().getClassName());
        // Robolectric only records the intent. The details activity is built from it by hand.
        EventDetailsActivity details = Robolectric.buildActivity(EventDetailsActivity.class, opened).setup().get();
        assertTrue(StoreTestSupport.visibleTexts(details.getWindow().getDecorView()).containsAll(Arrays.asList(
                "Back to School Bash", "Starts: 09:00 AM Wed, Aug 1, 2035 \nEnds: 01:00 PM Wed, Aug 1, 2035 ",
                "1200 Lamar Blvd, Austin, TX 78701", "Bring the kids for a morning of games and prizes. Every child gets a free backpack while supplies last.")));

        details.findViewById(R.id.eventAddToCalendar).performClick();
        Intent calendar = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, calendar.getData());
        assertEquals("Back to School Bash", calendar.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("1200 Lamar Blvd, Austin, TX 78701", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        // Parsed in the default time zone, the same zone the details show. So 09:00 to 13:00 here
        // matches "09:00 AM" to "01:00 PM" on screen.
        SimpleDateFormat local = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals(local.parse("2035-08-01 09:00:00").getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(local.parse("2035-08-01 13:00:00").getTime(), calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }

    @Test
    public void eventsShowTheAccountsStoreAndSayWhenThereAreNoneOrTheyFail() throws Exception {
        // The account's store in Denver: its clinic is the 21st's there, not the nearest one.
        AccountService.getInstance().saveFavoriteStore(new Gson().fromJson(server.stores.store(301), Store.class));
        MainActivity activity = openEvents();
        List<String> shown = screen(activity);
        assertTrue(shown.contains("Jun 21, 2035 - Jun 21, 2035"));
        tapRow(activity, "Running Shoe Clinic");
        Activity details = Robolectric.buildActivity(EventDetailsActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertTrue(StoreTestSupport.visibleTexts(details.getWindow().getDecorView()).contains("1600 Market St, Denver, CO 80202"));

        // No events: the empty text; when there are some again, a pull shows them, and no empty text.
        server.data.put("events", JsonParser.parseString("{\"events\": []}"));
        // Opening the screen again is what asks the server again.
        tapHomeBannerToEvents(activity);
        StoreTestSupport.idleUntil(() -> screen(activity).contains("There are no events near you right now."));
        server.load(StoreTestSupport.DATA);
        pullToRefresh(activity);
        StoreTestSupport.idleUntil(() -> screen(activity).contains("Back to School Bash"));
        assertFalse(screen(activity).contains("There are no events near you right now."));

        // The server fails: its message shows.
        server.stores.outages.put("events", new CommerceServer.Failure(500, "Events are resting"));
        tapHomeBannerToEvents(activity);
        StoreTestSupport.idleUntil(() -> "Events are resting".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts the store and opens the events from the home screen's top banner. */
    private MainActivity openEvents() {
        MainActivity activity = startStore();
        tapHomeBannerToEvents(activity);
        StoreTestSupport.idleUntil(() -> screen(activity).contains("Back to School Bash"));
        return activity;
    }

    /** The user pulls the list down: its spinner slides into place, and the list refreshes. */
    private static void pullToRefresh(MainActivity activity) throws ReflectiveOperationException {
        SwipeRefreshLayout swipe = activity.findViewById(R.id.events_swipeLayout);
        // Counted before the gesture, so the wait at the end needs a new request and not an
        // earlier one.
        int asked = server.received("events").size();
        long start = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // A down, ten moves of 100 px each 16 ms apart, then an up at y 1010. That is a 1000 px
        // drag, far enough to start a refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int step = 1; step <= 10; step++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 16, MotionEvent.ACTION_MOVE, x, 10 + step * 100, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(start, start + 200, MotionEvent.ACTION_UP, x, 1010, 0));
        // Robolectric draws no frames: the spinner's slide into place is ended as its last frame would.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            View child = swipe.getChildAt(i);
            if (child.getAnimation() != null) {
                Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
                animationEnd.setAccessible(true);
                animationEnd.invoke(child);
            }
        }
        // Returns only once the pull has sent a new events request.
        StoreTestSupport.idleUntil(() -> server.received("events").size() > asked);
    }

    /** Goes back to the home screen if need be, and taps its top banner (which leads to the events). */
    private static void tapHomeBannerToEvents(MainActivity activity) {
        // Pops screens until home's banner is in the view tree, giving each back a pass of the
        // looper. This loops for good if back never reaches home.
        while (activity.findViewById(R.id.homeTopBanner) == null) {
            activity.onBackPressed();
            StoreTestSupport.idleUntil(() -> true);
        }
        // The banner can be in the tree before it is laid out and shown.
        StoreTestSupport.idleUntil(() -> activity.findViewById(R.id.homeTopBanner).isShown());
        tap(activity, R.id.homeTopBanner);
    }
}
