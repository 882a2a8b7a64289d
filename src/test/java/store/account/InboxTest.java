package store.account;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.inbox.NotificationInboxFragment;
import com.welsavel.shoecarnival.sections.promos.collection.CouponsCollectionFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import store.StoreTestSupport;

/** The inbox of the toolbar's inbox icon, with the stand-in's messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
public class InboxTest extends AccountTestBase {

    @Test
    public void inboxListsTheMessagesAndOpeningOneMarksItReadAndLeadsToItsAction() {
        MainActivity store = startStore();
        RecyclerView list = openInbox(store, 2);
        // "(new)" means the row's new-message dot is showing.
        assertEquals("[Double points weekend (new), New arrivals (new)]", rows(list).toString());

        // Opening the first message leads to its action, the coupons screen, and marks it read.
        list.getChildAt(0).performClick();
        waitFor(store, CouponsCollectionFragment.class);
        // The inbox opened again still shows the first message as read.
        assertEquals("[Double points weekend, New arrivals (new)]", rows(openInbox(store, 2)).toString());
    }

    @Test
    public void removingAMessageTakesItOffTheList() {
        MainActivity store = startStore();
        RecyclerView list = openInbox(store, 2);
        list.getChildAt(0).findViewById(R.id.inboxDelete).performClick();
        // The row count drops only after the looper has run the removal.
        StoreTestSupport.idleUntil(() -> list.getChildCount() == 1);
        assertEquals("[New arrivals (new)]", rows(list).toString());
        // Fetched again, the removed message stays away.
        assertEquals("[New arrivals (new)]", rows(openInbox(store, 1)).toString());
    }

    /**
     * No messages show the empty note; a member's inbox holds the messages for that member too;
     * "mark as read" marks a message without leaving the inbox.
     */
    @Test
    public void inboxEmptyAndAMembersInbox() {
        MainActivity store = startStore();
        // The default messages are put back in finally, so a failing assertion cannot leave the
        // server without messages for later tests of the class.
        JsonObject messages = server.dataObject("inbox");
        JsonObject none = new JsonObject();
        none.add("messages", new JsonArray());
        server.data.put("inbox", none);
        try {
            store.findViewById(R.id.inboxMenuIcon).performClick();
            View inbox = waitFor(store, NotificationInboxFragment.class).requireView();
            StoreTestSupport.idleUntil(() -> inbox.findViewById(R.id.emptyInboxLayout).getVisibility() == View.VISIBLE);
            assertEquals("[You have no messages.]", StoreTestSupport.visibleTexts(inbox).toString());
        } finally {
            server.data.put("inbox", messages);
        }

        // Once signed in, the inbox also holds the member's own message, hence 3 rows.
        signIn(store, JANE, JANE_PASSWORD);
        RecyclerView list = openInbox(store, 3);
        // Marking reads the message without opening it, so the inbox stays shown.
        list.getChildAt(2).findViewById(R.id.inboxMark).performClick();
        assertEquals("[Double points weekend (new), New arrivals (new), Your reward is ready]", rows(list).toString());
        assertEquals(NotificationInboxFragment.class, current(store).getClass());
    }

    /** Taps the toolbar's inbox icon and waits until the inbox lists {@code count} messages. */
    private static RecyclerView openInbox(MainActivity store, int count) {
        // Taken before the tap, so an inbox opened from the inbox must be a new instance.
        Fragment before = current(store);
        // Counted before the tap, so the wait needs a fetch from this opening, not an earlier one.
        int fetches = server.received("fetch_inbox_messages").size();
        store.findViewById(R.id.inboxMenuIcon).performClick();
        View inbox = waitFor(store, NotificationInboxFragment.class, before).requireView();
        // The inbox shows the kept messages, then those fetched, each time in a new list.
        StoreTestSupport.idleUntil(() -> findList(inbox) != null && findList(inbox).getAdapter() != null && findList(inbox).getAdapter().getItemCount() == count
                && findList(inbox).getChildCount() == count && server.received("fetch_inbox_messages").size() > fetches);
        RecyclerView list = findList(inbox);
        return list;
    }

    /** Each row's title, with "(new)" while its new-message dot shows. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Reads only the rows that are laid out as children of the list.
            String title = ((TextView) row.findViewById(R.id.inboxItemTitle)).getText().toString();
            rows.add(row.findViewById(R.id.inboxItemNewIcon).getVisibility() == View.VISIBLE ? title + " (new)" : title);
        }
        return rows;
    }
}
