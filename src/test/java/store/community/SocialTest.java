package store.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.social.SocialFragment;

import store.StoreTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The social feed from the store's start (a "social" section link): a tab per category, the
 * chosen tab's items newest first, links in a post that open in the browser; then the failures
 * the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
public class SocialTest extends CommunityTestBase {

    @Test
    public void feedListsTheItemsOfTheChosenCategory() {
        MainActivity activity = startStore();
        activity.handleWelsavelAction("section", "social");
        RecyclerView list = feed(activity, 2);
        TabLayout tabs = shown(activity).getView().findViewById(R.id.socialTabLayout);
        List<String> tabTexts = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabTexts.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        // The first and third tabs share a label; only the request sent for each tells them apart.
        assertEquals(List.of("@shoestore", "ShoeStore", "@shoestore"), tabTexts);
        assertEquals(List.of("Which colour should we stock next? Vote now.",
                "Back to school sale starts today! Details at https://www.example.com/sale"), posts(list, 2));
        // Only the chosen tab's category is asked for, one category per request.
        assertEquals(category("twitter", "@shoestore"), lastFeedsAsked());

        tabs.getTabAt(1).select();
        RecyclerView facebook = feed(activity, 1);
        // The list may still hold the first tab's holders, so this waits for the first post's text
        // to change, not just for the count.
        StoreTestSupport.idleUntil(() -> posts(facebook, 1).equals(List.of("Meet our new running collection www.example.com/running")));
        assertEquals(category("facebook", "ShoeStore"), lastFeedsAsked());

        // The post's link is a span that opens it in the browser.
        ComponentName browser = new ComponentName("browser.test", "browser.test.Browser");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        // ACTION_VIEW with the default and browsable categories and both schemes, so the link's
        // intent resolves to this activity.
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        view.addDataScheme("http");
        view.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, view);
        // With this set, starting an intent that resolves to nothing fails, so a link whose intent
        // no filter matches shows up as an error.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Drains the starts made so far, so the next one read is the link's.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // what the start opened (e.g. the beacons' opt-in)
        }
        TextView post = facebook.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.socialText);
        ClickableSpan[] links = ((Spanned) post.getText()).getSpans(0, post.getText().length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(post);
        // The link written without a scheme opens as http.
        assertEquals("http://www.example.com/running", shadowOf(activity).getNextStartedActivity().getDataString());
        // The loading indicator is off once the feed shows.
        assertFalse(loading(activity));
    }

    @Test
    public void aFeedTheServerRefusesShowsItsMessageAndAnotherTabStillWorks() {
        JsonElement given = server.data.get("social");
        // A deep copy, so the shared data object isn't changed; the original is put back in
        // finally.
        JsonObject social = given.getAsJsonObject().deepCopy();
        // The first category, the one asked for on opening, gets a message the server answers its
        // feed request with instead of items.
        social.getAsJsonArray("social_categories").get(0).getAsJsonObject()
                .addProperty("unavailable", "Twitter is not answering right now.");
        server.data.put("social", social);
        try {
            MainActivity activity = startStore();
            activity.handleWelsavelAction("section", "social");
            StoreTestSupport.idleUntil(() -> "Twitter is not answering right now.".equals(ShadowToast.getTextOfLatestToast()));
            TabLayout tabs = shown(activity).getView().findViewById(R.id.socialTabLayout);
            // The refused category keeps its tab; all three are still there.
            assertEquals(3, tabs.getTabCount());
            assertFalse(loading(activity));

            tabs.getTabAt(2).select();
            RecyclerView list = feed(activity, 1);
            StoreTestSupport.idleUntil(() -> posts(list, 1).equals(List.of("Fresh pairs, fresh week.")));
            assertFalse(loading(activity));
        } finally {
            server.data.put("social", given);
        }
    }

    private static RecyclerView feed(MainActivity activity, int count) {
        return shownList(activity, SocialFragment.class, R.id.socialList, count);
    }

    /** The texts of the first {@code count} posts, in the list's order. */
    private static List<String> posts(RecyclerView list, int count) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A position not yet laid out gives null, so the comparison fails and idleUntil keeps
            // waiting instead of throwing.
            texts.add(holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.socialText)).getText().toString());
        }
        return texts;
    }

    private static JsonArray lastFeedsAsked() {
        List<commerce.CommerceServer.Received> asked = server.received("social_feed");
        // The feeds of the latest social_feed request; throws if none was sent.
        return asked.get(asked.size() - 1).body.getAsJsonArray("feeds");
    }

    /**
     * The one-element feeds array a request for that tab should carry.
     */
    private static JsonArray category(String network, String handle) {
        JsonObject category = new JsonObject();
        category.addProperty("social_network", network);
        category.addProperty("social_handle", handle);
        JsonArray feeds = new JsonArray();
        feeds.add(category);
        return feeds;
    }
}
