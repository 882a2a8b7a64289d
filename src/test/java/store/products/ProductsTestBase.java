package store.products;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.sections.products.collection.ProductCollectionFragment;
import com.welsavel.shoecarnival.sections.products.details.ProductDetailPageFragment;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import store.StoreTestBase;
import store.StoreTestSupport;

/**
 * What the product tests share besides {@link StoreTestBase}: a user's taps on shown texts, the
 * texts of a kind of view, and a product's page opened from a search.
 */
public abstract class ProductsTestBase extends StoreTestBase {

    /**
     * The screen StoreTestSupport reports as shown; it can be null while none is, which is why
     * openProductPage checks for null before reading its view.
     */
    protected static Fragment current(FragmentActivity store) {
        return StoreTestSupport.shownScreen(store);
    }

    /** The first shown TextView under root whose text is {@code text}, or null. */
    protected static TextView findText(View root, String text) {
        // Hidden subtrees are skipped, so a text in an invisible or gone view never matches. The
        // search is depth-first, so the first match in child order wins.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters of the view's CharSequence, so styled or spanned
        // text still matches plain text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text (or the nearest clickable view holding it), waiting until it shows. */
    protected static void tapText(View root, String text) {
        // Waits first because the text may show only after loading. The view is then found again
        // because the wait does not return it.
        StoreTestSupport.idleUntil(() -> findText(root, text) != null);
        View view = findText(root, text);
        // Climbs to the nearest clickable ancestor. If none is clickable, the loop stops at the
        // topmost view and clicks that.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work the click posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown TextViews with that id under root, in the tree's order, each once. */
    protected static List<String> titlesOf(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            // Each text is kept once, so repeated rows with the same title count as one.
            if (!texts.contains(text)) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    /**
     * A returning user's store started with a search (as a push or a link with script_type
     * "search" starts it), once its product list screen shows.
     */
    protected static MainActivity startSearch(String query) {
        // Marks the tutorial as seen, which makes this start a returning user's.
        AccountService.getInstance().setHasSeenTutorial();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.putExtra("script_type", "search");
        intent.putExtra("script_value", query);
        // setup() takes the activity through create, start and resume with the search extras in
        // its intent.
        MainActivity store = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        StoreTestSupport.idleUntil(() -> current(store) instanceof ProductCollectionFragment);
        return store;
    }

    /**
     * Starts the store with a search and taps the image of the listed product with that title;
     * returns once its page shows its price.
     */
    protected static MainActivity openProductPage(String query, String title) {
        MainActivity store = startSearch(query);
        StoreTestSupport.idleUntil(() -> current(store) != null && findText(current(store).getView(), title) != null);
        // The row is the title's direct parent, so productImage has to sit under that same parent;
        // otherwise findViewById gives null and the click throws.
        View row = (View) findText(current(store).getView(), title).getParent();
        row.findViewById(R.id.productImage).performClick();
        // Waits for headerPrice as well as the fragment type, so the page's views exist when this
        // returns.
        StoreTestSupport.idleUntil(() -> current(store) instanceof ProductDetailPageFragment
                && current(store).getView().findViewById(R.id.headerPrice) != null);
        return store;
    }
}
