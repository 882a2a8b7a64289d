package store.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.features.gcm.AppGcmIntentFactory;
import com.welsavel.shoecarnival.sections.designguide.DesignGuideFragment;
import com.welsavel.shoecarnival.sections.designguide.views.ColorDesignView;
import com.welsavel.shoecarnival.sections.designguide.views.FontDesignView;
import com.welsavel.shoecarnival.sections.designguide.views.MarginDesignView;
import com.welsavel.shoecarnival.sections.designguide.views.TextDesignView;
import com.welsavel.shoecarnival.sections.designguide.views.WidgetsDesignView;
import com.welsavel.shoecarnival.sections.home.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import store.StoreTestSupport;

/** The design guide, reached through its section's name (a message's action at the start). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
public class DesignGuideTest extends AccountTestBase {

    @Test
    public void designGuideShowsColoursFontsMarginsTextsAndWidgets() {
        MainActivity store = startGuide();
        TabLayout tabs = store.findViewById(R.id.TabLayout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals("[Margins, Fonts, Colors, Text, Widgets]", titles.toString());

        // The double spaces are part of the texts as the page shows them.
        assertEquals("[marginSmall  8dp, margin  16dp]", texts(page(store, 0, MarginDesignView.class)).toString());
        List<String> fonts = texts(page(store, 1, FontDesignView.class));
        assertEquals(20, fonts.size());
        assertEquals("The quick brown fox jumps over the lazy dog", fonts.get(1));
        List<String> colours = texts(page(store, 2, ColorDesignView.class));
        assertEquals(7, colours.size());
        // Only the name before the first space is checked; the rest of that text is not pinned
        // here.
        assertEquals("primaryColor", colours.get(0).substring(0, colours.get(0).indexOf(' ')));
        assertEquals("[Display1, Headline, Title, Subhead, Body2, Body1, Caption, Button]",
                texts(page(store, 3, TextDesignView.class)).toString());
        assertEquals("[Deselected, Deselected, Unavailable, Deselected, Deselected, Unavailable, Deselected, Deselected]",
                widgets(store).toString());
    }

    /** One widget is selected at a time, an unavailable one never; leaving the guide takes its tabs away. */
    @Test
    public void widgetSelectionAndLeavingTheGuide() {
        MainActivity store = startGuide();
        RecyclerView list = findList(page(store, 4, WidgetsDesignView.class));
        // After tapping 1 and then 3, only the last tap stays selected.
        tap(list, 1);
        tap(list, 3);
        assertEquals("[Deselected, Deselected, Unavailable, Selected, Deselected, Unavailable, Deselected, Deselected]",
                widgets(store).toString());
        // Item 2 is Unavailable, so tapping it leaves item 3 selected.
        tap(list, 2);
        assertEquals("[Deselected, Deselected, Unavailable, Selected, Deselected, Unavailable, Deselected, Deselected]",
                widgets(store).toString());

        // Going back from the guide leads home, and there the guide's tabs and pager adapter must
        // be gone.
        store.onBackPressed();
        waitFor(store, HomeFragment.class);
        assertEquals(View.GONE, store.findViewById(R.id.TabLayout).getVisibility());
        assertNull(((ViewPager) store.findViewById(R.id.TabViewPager)).getAdapter());
    }

    private static MainActivity startGuide() {
        // The guide is not started through startStore: the start intent carries a message's action
        // naming the section. The tutorial flag comes from freshStore.
        Intent message = new Intent(Intent.ACTION_MAIN);
        message.putExtra(AppGcmIntentFactory.SCRIPT_TYPE, "section");
        message.putExtra(AppGcmIntentFactory.SCRIPT_VALUE, "design guide");
        MainActivity store = Robolectric.buildActivity(MainActivity.class, message).setup().get();
        waitFor(store, DesignGuideFragment.class);
        return store;
    }

    /** Shows the guide's page at {@code position} and gives its view. */
    private static <T extends View> T page(MainActivity store, int position, Class<T> type) {
        ViewPager pager = store.findViewById(R.id.TabViewPager);
        // false skips the scroll. The pager builds pages later, so the wait is for the page's view
        // among its children.
        pager.setCurrentItem(position, false);
        StoreTestSupport.idleUntil(() -> shownPage(pager, type) != null);
        return shownPage(pager, type);
    }

    private static <T extends View> T shownPage(ViewPager pager, Class<T> type) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager keeps neighbouring pages as children too, so a page is found by its class,
            // not by index.
            if (type.isInstance(pager.getChildAt(i))) {
                return type.cast(pager.getChildAt(i));
            }
        }
        return null;
    }

    private static List<String> texts(View page) {
        return StoreTestSupport.visibleTexts(page);
    }

    /** The labels of the widgets page's items, in order. */
    private static List<String> widgets(MainActivity store) {
        RecyclerView list = findList(page(store, 4, WidgetsDesignView.class));
        // Waits for all 8 items to be laid out; with fewer children the list of labels would come
        // out short.
        StoreTestSupport.idleUntil(() -> list.getChildCount() == 8);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each item's label is the first child of its view group.
            labels.add(((TextView) ((ViewGroup) list.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return labels;
    }

    private static void tap(RecyclerView list, int item) {
        ((ViewGroup) list.getChildAt(item)).getChildAt(0).performClick();
    }
}
