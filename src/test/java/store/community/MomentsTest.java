package store.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.moments.MomentsFragment;
import com.welsavel.shoecarnival.sections.moments.add.AddMomentsFragment;
import com.welsavel.shoecarnival.sections.moments.details.MomentDetailsFragment;

import store.StoreTestSupport;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Moments from the store's start (a "moments" section link, as a banner or push gives it): the
 * list, a tile's details, and a new moment (camera photo, title, text) that is kept and then shows
 * first; then the refusals the add screen and the list show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
public class MomentsTest extends CommunityTestBase {

    @Test
    public void momentsListAndANewOneIsAddedAndShowsFirst() {
        MainActivity activity = startStore();
        // The section link is taken as a banner or push would give it; the list starts with the
        // server's three moments.
        activity.handleWelsavelAction("section", "moments");
        openTile(activity, momentsList(activity, 3), 0);
        assertEquals("Trail weekend", text(shown(activity).getView(), R.id.momentTitle));
        activity.onBackPressed();
        // Back from the details returns to the same list, still with three tiles.
        momentsList(activity, 3);

        shadowOf(activity).clickMenuItem(R.id.momentsAddAction);
        View form = addScreen(activity);
        // The photo: a tap on the picture opens the camera, whose picture comes back as "data".
        ComponentName camera = new ComponentName("camera.test", "camera.test.Capture");
        // The capture intent must resolve to some activity, and implicit starts match only filters
        // with the default category.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, capture);
        form.findViewById(R.id.image).performClick();
        Intent cameraIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraIntent.getAction());
        // A 16 by 16 red bitmap comes back under "data", the extra a capture result's small
        // picture uses.
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shadowOf(activity).receiveResult(cameraIntent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ((EditText) form.findViewById(R.id.title)).setText("Prom night");
        ((EditText) form.findViewById(R.id.desc)).setText("Silver heels, danced all night.");
        shadowOf(activity).clickMenuItem(R.id.momentPostAction);

        // Four now: the three from before plus the one just posted.
        RecyclerView list = momentsList(activity, 4);
        assertEquals("Your moment was shared.", ShadowToast.getTextOfLatestToast());
        JsonObject sent = last(server.received("add_moment")).body;
        assertEquals("Prom night", sent.get("title").getAsString());
        // No group was chosen, so the request carries an empty group list rather than none.
        assertEquals(0, sent.getAsJsonArray("grpids").size());
        // The photo travels in the body as a non-empty string.
        assertTrue(sent.get("image").getAsString().length() > 0);
        assertEquals(1, server.community.addedMoments.size());
        // Position 0 is the new moment, since it shows first.
        openTile(activity, list, 0);
        View details = shown(activity).getView();
        assertEquals("Prom night", text(details, R.id.momentTitle));
        assertEquals("Silver heels, danced all night.", text(details, R.id.momentDescription));
    }

    @Test
    public void anEmptyListAndAMomentWithoutTitleAreShownAsTheyAreRefused() {
        // The previous data is kept and put back in finally, so later tests still get the default
        // moments even if a step here fails.
        JsonElement given = server.data.put("moments", new JsonObject());
        MainActivity activity;
        try {
            activity = startStore();
            activity.handleWelsavelAction("section", "moments");
            momentsList(activity, 0);
            // The empty list's text comes as a toast, possibly after the list is laid out, so this
            // waits for it.
            StoreTestSupport.idleUntil(() -> "No moments yet.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.data.put("moments", given);
        }

        // No title: the server refuses it, its message is shown and the form stays.
        shadowOf(activity).clickMenuItem(R.id.momentsAddAction);
        View form = addScreen(activity);
        ((EditText) form.findViewById(R.id.desc)).setText("Forgot the title.");
        shadowOf(activity).clickMenuItem(R.id.momentPostAction);
        StoreTestSupport.idleUntil(() -> "Please give your moment a title.".equals(ShadowToast.getTextOfLatestToast()));
        // Refused, the add screen stays the one shown.
        assertTrue(shown(activity) instanceof AddMomentsFragment);
        // Nothing was kept on the server.
        assertEquals(0, server.community.addedMoments.size());
    }

    private static RecyclerView momentsList(MainActivity activity, int count) {
        return shownList(activity, MomentsFragment.class, R.id.momentsCollectionView, count);
    }

    private static View addScreen(MainActivity activity) {
        // Waits for the view too: a fragment can be shown before its view is created.
        StoreTestSupport.idleUntil(() -> shown(activity) instanceof AddMomentsFragment && shown(activity).getView() != null);
        return shown(activity).getView();
    }

    private static void openTile(MainActivity activity, RecyclerView list, int position) {
        // A view holder exists only once the list has laid out that position.
        StoreTestSupport.idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        StoreTestSupport.idleUntil(() -> shown(activity) instanceof MomentDetailsFragment && shown(activity).getView() != null);
    }

    private static <T> T last(List<T> items) {
        // Throws on an empty list, so a request that was never sent fails here.
        return items.get(items.size() - 1);
    }
}
