package store.checkout;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.checkout.CheckoutActivity;
import com.welsavel.shoecarnival.sections.checkout.bag.BagBadge;
import com.welsavel.shoecarnival.sections.checkout.bag.BagManager;
import com.welsavel.shoecarnival.sections.checkout.options.OptionsActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import store.StoreTestBase;
import store.StoreTestSupport;

/**
 * What the bag and checkout tests share, beside the stand-in and the store's start: the bag's
 * state as a new process has it, a product put in the bag from its page, the bag opened from the
 * toolbar, the checkout's steps and option screens, and a user's taps and typing on the screen. The screen is a tall phone's, so a
 * bag of a few products shows its order summary without scrolling. card.io's classes come without
 * the stack map frames a JVM's verifier needs (Android's dex doesn't need them): Robolectric
 * instruments them, which writes the frames.
 */
@Config(qualifiers = "w411dp-h1400dp", instrumentedPackages = "io.card.payment")
public abstract class CheckoutTestBase extends StoreTestBase {

    @Before
    @Override
    public void freshStore() {
        // The store is reset first, then the bag manager.
        super.freshStore();
        try {
            // Checked reflection errors are rethrown unchecked so the override keeps its
            // signature.
            freshBagManager();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * BagManager (an enum, made once per JVM) as a new process has it: no bag, addresses, card,
     * email or order kept, no rewards applied.
     */
    private static void freshBagManager() throws ReflectiveOperationException {
        for (Field field : BagManager.class.getDeclaredFields()) {
            // Static fields include the enum's constant INSTANCE itself, which must stay as it is.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            field.setAccessible(true);
            Object value = field.get(BagManager.INSTANCE);
            // Maps are emptied in place, so whoever holds the same map sees it empty.
            if (value instanceof Map) {
                ((Map<?, ?>) value).clear();
            } else if (field.getType() == boolean.class) {
                field.setBoolean(BagManager.INSTANCE, false);
            } else if (field.getType() == int.class) {
                field.setInt(BagManager.INSTANCE, 0);
            } else {
                // Every field not handled above is set to null, which works for reference types
                // only; boolean and int are the primitive types handled.
                field.set(BagManager.INSTANCE, null);
            }
        }
    }

    /**
     * Shop → category → sub-category → the product's page, where the size is chosen from the
     * size sheet and Add to Bag tapped, until the page confirms it.
     */
    protected static void addToBag(MainActivity store, String category, String subCategory, String product, String size) {
        StoreTestSupport.tapDrawerItem(store, R.id.shop);
        tap(content(store), category);
        tap(content(store), subCategory);
        addToBag(store, product, size);
    }

    /** From the product list shown: the product's page, its size, Add to Bag, until confirmed. */
    protected static void addToBag(MainActivity store, String product, String size) {
        View content = content(store);
        // A product row opens its page from its picture.
        inRow(content, product, R.id.productImage).performClick();
        StoreTestSupport.idleUntil(() -> shown(content, R.id.sizeButton) != null);
        shown(content, R.id.sizeButton).performClick();
        // The size sheet is a dialog, so the size is tapped in its own window.
        StoreTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), size);
        addAgain(store);
    }

    /** Taps Add to Bag on the product page shown, until the page confirms it. */
    protected static void addAgain(MainActivity store) {
        View content = content(store);
        // A confirmation from an earlier add is closed first, so the confirmation waited for below
        // is the one this tap brings.
        if (shown(content, R.id.closeConfirmation) != null) {
            shown(content, R.id.closeConfirmation).performClick();
        }
        // The wait needs a new cart_add request, not one from an earlier add.
        int added = server.received("cart_add").size();
        shown(content, R.id.addToBagLayout).performClick();
        StoreTestSupport.idleUntil(() -> server.received("cart_add").size() > added && shown(content, R.id.addToBagConfirmation) != null);
    }

    /** Taps the toolbar's bag and starts the checkout activity it asks for. */
    protected static CheckoutActivity openBag(FragmentActivity from) {
        // The bag icon is there only once the toolbar's menu is set up.
        StoreTestSupport.idleUntil(() -> shown(from.findViewById(R.id.Toolbar), R.id.bagMenuIcon) != null);
        from.findViewById(R.id.Toolbar).findViewById(R.id.bagMenuIcon).performClick();
        // Robolectric records a started activity without launching it; it is built here from the
        // recorded intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        CheckoutActivity bag = Robolectric.buildActivity(CheckoutActivity.class, intent).setup().get();
        // "Product Subtotal" shows once the bag's contents have loaded.
        StoreTestSupport.idleUntil(() -> find(content(bag), "Product Subtotal") != null);
        return bag;
    }

    /** The badge laid over the toolbar's bag. */
    protected static BagBadge bagBadge(FragmentActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.Toolbar);
        LayerDrawable icon = (LayerDrawable) toolbar.getMenu().findItem(R.id.bagMenuIcon).getIcon();
        // The badge is the icon's top layer, the last one.
        return (BagBadge) icon.getDrawable(icon.getNumberOfLayers() - 1);
    }

    /** The view the checkout's steps are shown in. */
    protected static View content(FragmentActivity activity) {
        return activity.findViewById(R.id.Content);
    }

    /** The shown view with that id under root, or null. */
    protected static View shown(View root, int id) {
        View view = root.findViewById(id);
        // isShown requires the view and all its ancestors to be visible.
        return view != null && view.isShown() ? view : null;
    }

    /** The first shown TextView under root whose text is {@code text}, or null. */
    protected static TextView find(View root, String text) {
        // A hidden subtree is skipped whole, so text in a GONE or INVISIBLE view never matches.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // An exact, case-sensitive match; contentEquals also compares styled text without
        // converting it.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Depth first: when the text shows twice, the earlier child wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text (or the nearest clickable view holding it), waiting until it shows. */
    protected static void tap(View root, String text) {
        try {
            StoreTestSupport.idleUntil(() -> find(root, text) != null);
        } catch (AssertionError e) {
            // The failure lists what did show, to tell a wrong text from a slow screen.
            throw new AssertionError("no \"" + text + "\" in " + StoreTestSupport.visibleTexts(root), e);
        }
        View view = find(root, text);
        // Climbs to the nearest clickable ancestor; at the top of the tree the view reached is
        // clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs what the click posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until the checkout shows a step of that class; gives its view. */
    protected static View awaitStep(FragmentActivity activity, Class<? extends Fragment> type) {
        return StoreTestSupport.waitForScreen(activity, type).getView();
    }

    /** Waits until the activity starts that screen for a result; answers the request. */
    protected static ShadowActivity.IntentForResult awaitStarted(FragmentActivity activity, Class<?> screen) {
        // A one-element array, so the lambda can hand the request out.
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        StoreTestSupport.idleUntil(() -> {
            // Each call takes a request off the queue, so requests for other screens are dropped
            // while waiting.
            request[0] = shadowOf(activity).getNextStartedActivityForResult();
            return request[0] != null && screen.getName().equals(request[0].intent.getComponent().getClassName());
        });
        return request[0];
    }

    /** Answers the options screen the checkout opened (address book, cards, shipping methods) with the tapped option. */
    protected static void chooseOption(FragmentActivity activity, String option) {
        ShadowActivity.IntentForResult request = awaitStarted(activity, OptionsActivity.class);
        // Built from the request's intent, so the options screen gets what the checkout passed it.
        ActivityController<OptionsActivity> controller = Robolectric.buildActivity(OptionsActivity.class, request.intent).setup();
        tap(controller.get().getWindow().getDecorView(), option);
        ShadowActivity options = shadowOf(controller.get());
        // The options screen's result goes back to the checkout as the answer to its request.
        shadowOf(activity).receiveResult(request.intent, options.getResultCode(), options.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the dialog shown last. */
    protected static List<String> dialogTexts() {
        StoreTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return StoreTestSupport.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** The view with that id in the row (the nearest view holding it) that shows the text. */
    protected static View inRow(View root, String text, int id) {
        StoreTestSupport.idleUntil(() -> find(root, text) != null);
        View row = find(root, text);
        // The nearest ancestor holding the id counts as the row, so an id every row shares
        // resolves to the row with the text.
        while (row.findViewById(id) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(id);
    }

    /** Fills an address form (shipping or billing) shown under root. */
    protected static void typeAddress(View root, String first, String last, String street, String city, String state, String zip) {
        type(root, R.id.shipping_first_name, first);
        type(root, R.id.shipping_last_name, last);
        type(root, R.id.shipping_addr1, street);
        type(root, R.id.shipping_city, city);
        type(root, R.id.shipping_state, state);
        // An empty zip is typed as given, which leaves the field empty.
        type(root, R.id.shipping_zip, zip);
    }

    /** Fills the payment step's card form. */
    protected static void typeCard(View payment, String number) {
        type(payment, R.id.cc_name_edit_text, "Pat Lee");
        type(payment, R.id.cc_number_edit_text, number);
        type(payment, R.id.cc_exp_month_edit_text, "12");
        type(payment, R.id.cc_exp_year_edit_text, "2030");
        type(payment, R.id.cc_cvv_edit_text, "123");
    }

    /** Types into the field with that id under root. */
    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }
}
