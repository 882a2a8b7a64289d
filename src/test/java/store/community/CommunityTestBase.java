package store.community;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.app.layout.CpaDrawerLayout;
import com.welsavel.shoecarnival.sections.account.AccountService;

import store.StoreTestBase;
import store.StoreTestSupport;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * What the community tests (moments, social, feedback) share: the commerce stand-in for the class,
 * the store started as a returning user, the screen in the fragment container, and views found in
 * a tree.
 */
public abstract class CommunityTestBase extends StoreTestBase {
    @Before
    @Override
    public void freshStore() {
        // The server's data lasts for the class, so what earlier tests added is cleared here.
        super.freshStore();
        server.community.addedMoments.clear();
        server.community.momentPhotos.clear();
        server.community.feedback.clear();
    }

    /** The store's start for a returning user (the tutorial seen), idled until home shows. */
    protected static MainActivity startStore() {
        // Marked before the activity is built, so the start goes straight to home and skips the
        // tutorial.
        AccountService.getInstance().setHasSeenTutorial();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home has shown once the container holds a fragment.
        StoreTestSupport.idleUntil(() -> shown(activity) != null);
        return activity;
    }

    /** The screen in the main activity's fragment container. */
    protected static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
    }

    /** The list (a CollectionView's RecyclerView, id {@code listId}) of the screen, once it holds {@code count} items. */
    protected static RecyclerView shownList(MainActivity activity, Class<? extends Fragment> screen, int listId, int count) {
        RecyclerView[] list = new RecyclerView[1];
        StoreTestSupport.idleUntil(() -> {
            // A fragment has no view before its view is created or after it is destroyed; the wait
            // goes on then.
            if (!screen.isInstance(shown(activity)) || shown(activity).getView() == null) {
                return false;
            }
            // The id may be a wrapper around the list, so the RecyclerView is searched beneath it;
            // a missing id gives null and the wait goes on.
            list[0] = find(shown(activity).getView().findViewById(listId), RecyclerView.class);
            // Waits for exactly count items, not at least that many.
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getItemCount() == count;
        });
        return list[0];
    }

    /** The first view of the given class in the tree (depth first), or null. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the store's loading panel shows. */
    protected static boolean loading(MainActivity activity) {
        // The content view's first child is the drawer layout that holds the loading panel.
        CpaDrawerLayout drawers = (CpaDrawerLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        return drawers.getLoadingView().getVisibility() == View.VISIBLE;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
