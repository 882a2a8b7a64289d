package store.stores;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.network.GpRequest;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;

import store.StoreTestBase;
import store.StoreTestSupport;

import java.io.IOException;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * What the tests of the stores, coupons and contests, and events share beyond {@link StoreTestBase}:
 * before each test the stand-in's data, entries and outages of this part as they start, the
 * requests received forgotten, and a user who lets the store read the location; and the user's
 * taps on list rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
public abstract class StoresScreenTestBase extends StoreTestBase {

    @Before
    public void freshStoresPart() throws IOException {
        // Restores any response a test replaced, such as the empty events list.
        server.load(StoreTestSupport.DATA);
        // Removes the outages an earlier test put in.
        server.stores.reset();
        // Cleared last, so the counts a test asserts start at zero for that test.
        server.received.clear();
        // Both permissions are granted here. A test that needs a refusal denies them afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * On an earlier visit the user spun the Wheel of Savings (contest 7) and won its first prize:
     * the contest is entered as the wheel enters it.
     */
    protected static void winTheWheelOnce() throws Exception {
        // Sent through the SDK and not the UI, so the screens find the contest already entered
        // with its prize.
        GpRequest<Object> spin = new GpRequest<>(WelsavelSdk.getDefaultInstance(), "enter_contest");
        spin.addElement("contest_id", 7);
        // Blocks until the server answers, so the entry exists before any screen opens.
        spin.getResponse();
    }

    /** The texts the activity's window shows now. */
    protected static List<String> screen(MainActivity activity) {
        return StoreTestSupport.visibleTexts(activity.getWindow().getDecorView());
    }

    /** Taps the list row that shows the text, and lets the store answer. */
    protected static void tapRow(MainActivity activity, String text) {
        row(activity, text).performClick();
        // An always-true condition just lets the queued work run before returning.
        StoreTestSupport.idleUntil(() -> true);
    }

    /** Taps the view (by id) of the list row that shows the text, and lets the store answer. */
    protected static void tapRow(MainActivity activity, String text, int id) {
        row(activity, text).findViewById(id).performClick();
        StoreTestSupport.idleUntil(() -> true);
    }

    private static View row(MainActivity activity, String text) {
        View row = rowShowing(activity.getWindow().getDecorView(), text);
        if (row == null) {
            throw new AssertionError("no row shows " + text);
        }
        return row;
    }

    private static View rowShowing(View view, String text) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                // Only a list's direct children count as rows. The row returned is the first child
                // whose visible texts include this exact text.
                if (StoreTestSupport.visibleTexts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        // Recurses through the whole window, so a list nested anywhere is searched. The first
        // match in tree order wins.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View row = rowShowing(group.getChildAt(i), text);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    /** Taps a view of the activity, found by id, and lets the store answer. */
    protected static void tap(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        StoreTestSupport.idleUntil(() -> true);
    }
}
