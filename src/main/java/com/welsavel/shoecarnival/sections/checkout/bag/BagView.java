/*
 * Hosts the bag screen, which shows either a collection of item rows followed by one order summary
 * row, or an empty layout with a continue-shopping action. configureBagView builds the list as all
 * bag products followed by the Bag itself, and the adapter handler picks a holder type for each
 * entry. Holders report taps back to the handler as maps keyed by Parameter, and the handler turns
 * them into calls on the Controller set by setController; with no controller, those taps are
 * dropped. updateCoupon and updateShippingOption edit the Bag held in the list in place and ask
 * the collection to refresh.
 */
package com.welsavel.shoecarnival.sections.checkout.bag;

import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.base.genericadapter.MultiHolderGenericAdapterHandler;
import com.welsavel.shoecarnival.sections.checkout.giftcard.Coupon;
import com.welsavel.shoecarnival.utils.dialog.CPADialogFactory;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.widgets.CollectionView;
import com.welsavel.shoecarnival.widgets.ErrorDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Logic component for Bag tab.
 */

public class BagView extends FrameLayout {
    protected static final String TAG = BagView.class.getSimpleName();

    // UI
    protected CollectionView bagCollectionView;
    protected View emptyLayout;
    protected View emptyBagAction;

    // Dialog
    protected ErrorDialog errorDialog;

    // Controller
    protected Controller controller;

    /**
     * Backing list shared with the collection view: product items first, the Bag summary last.
     */
    protected List<Object> items;

    /**
     * Maps list entries to row holders and also serves as the callback those holders report to.
     */
    private final MultiHolderGenericAdapterHandler bagGenericHandler = new MultiHolderGenericAdapterHandler() {
        // item View types.
        private static final int TYPE_BAG_COLLECTIONS_VIEW = 0;
        private static final int TYPE_TOTAL_VIEW = 1;

        @Override
        public int getViewHolderType(int position, Object item) {
            // The Bag object becomes the summary row; every other entry becomes an item row.
            if (item instanceof Bag) {
                return TYPE_TOTAL_VIEW;
            }
            return TYPE_BAG_COLLECTIONS_VIEW;
        }

        @Override
        public GenericViewHolderBase getHolder(@Nullable ViewGroup parent, int viewHolderType) {
            GenericViewHolderBase viewHolder = null;
            LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            switch (viewHolderType) {
                case TYPE_TOTAL_VIEW:
                    View totalView = layoutInflater.inflate(R.layout.order_summary_partial, parent, false);
                    // The handler itself is passed as the holder's callback, so taps come back to
                    // onItemSelected below.
                    viewHolder = new BagOrderSummaryViewHolder(getContext(), totalView, this);
                    break;

                default:
                    View bagView = layoutInflater.inflate(R.layout.bag_collection_item, parent, false);
                    viewHolder = new BagItemViewHolder(getContext(), bagView, this);
                    break;

            }
            return viewHolder;
        }

        @Override
        public void onItemSelected(@Nullable Map params) {
            // Checks keys in a fixed order and acts only on the first one present. A map with none
            // of these keys does nothing.
            if (params == null || controller == null) return;

            if (params.containsKey(Parameter.PARAM_BAG_ITEM_REMOVE)) {
                // Values of the wrong type are ignored. Removal goes through a confirmation dialog
                // instead of going straight to the controller.
                if (params.get(Parameter.PARAM_BAG_ITEM_REMOVE) instanceof Bag.Item) {
                    onCartItemRemovedSelected((Bag.Item) params.get(Parameter.PARAM_BAG_ITEM_REMOVE));
                }
            } else if (params.containsKey(Parameter.PARAM_PICK_IN_STORE)) {
                if (params.get(Parameter.PARAM_PICK_IN_STORE) instanceof Bag.Item) {
                    controller.onChangeToPickUpClicked((Bag.Item) params.get(Parameter.PARAM_PICK_IN_STORE));
                }
            }  else if (params.containsKey(Parameter.PARAM_PICK_SHIPPED)) {
                if (params.get(Parameter.PARAM_PICK_SHIPPED) instanceof Bag.Item) {
                    controller.onChangeToShippedClicked((Bag.Item) params.get(Parameter.PARAM_PICK_SHIPPED));
                }
            } else if (params.containsKey(Parameter.PARAM_TO_CHECKOUT_ITEM)) {
                Metrics.trackMetricsByAccount("Shopping Cart", "Begin Checkout");
                controller.onCheckoutNowClicked();
            } else if (params.containsKey(Parameter.PARAM_COUPON_OPTION)) {
                controller.onCouponCodeClicked();
            } else if (params.containsKey(Parameter.PARAM_CHANGE_SHIPPING_OPTION)) {
                controller.onShippingOptionsClicked();
            } else if (params.containsKey(Parameter.PARAM_FAQ)) {
                controller.onFaqClicked();
            }
        }

    };



    public BagView(Context context) {
        this(context, null);
    }

    public BagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates bag_view into this layout before setupViews, because setupViews looks up the
     * children by id.
     */
    public BagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.bag_view, this, true);

        // Cache the views.
        setupViews();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Closes a visible error dialog so it does not stay attached to a window that is going
        // away.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Toggles between the list and the empty layout. Showing the empty state also records an
     * analytics section.
     */
    protected void showEmptyScreen(boolean show) {
        if (show) {
            bagCollectionView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            Metrics.trackSection("Shopping Cart", "Empty");
        } else {
            bagCollectionView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public void showError(String errorMsg) {
        // If the error message is null or empty, use the generic.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = getContext().getString(R.string.general_error);
        }

        // The dialog is created in setupViews, so after construction this sets the message and
        // shows it.
        if (errorDialog != null) {
            errorDialog.setErrorMessage(errorMsg);
            errorDialog.show();
        }
    }

    protected void setupViews() {
        items = new ArrayList<>();

        bagCollectionView = (CollectionView) findViewById(R.id.bagCollectionView);

        emptyLayout = findViewById(R.id.emptyLayout);
        emptyBagAction = findViewById(R.id.emptyBagAction);
        emptyBagAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.onContinueShoppingClicked();
                }
            }
        });

        errorDialog = new ErrorDialog(getContext());
    }

    /**
     * Rebuilds the list from the bag, hands it to the collection with this view's handler, and
     * leaves the empty screen.
     */
    public void configureBagView(Bag bag) {
        showEmptyScreen(false);

        generateViewItems(bag);

        bagCollectionView.setAdapterData(items, bagGenericHandler);
    }

    /**
     * Clears first so repeated configure calls do not stack rows. The Bag is appended last, which
     * the quick path in getBagItem relies on.
     */
    private void generateViewItems(Bag bag) {
        items.clear();
        items.addAll(bag.getBagProducts());
        items.add(bag);
    }

    /**
     * Removes the row from the collection and from the list. Example: [shoe, bag] minus shoe
     * leaves [bag], which has size 1 and is not a Bag.Item, so the empty screen shows; [shoe1,
     * shoe2, bag] minus shoe1 keeps the list visible.
     */
    public void removeItem(Bag.Item item) {
        bagCollectionView.removeItem(item);
        items.remove(item);
        showEmptyScreen(items.size() == 1 && !(items.get(0) instanceof Bag.Item));
    }

    /**
     * Changes the Bag already in the list, then pushes the same list back so the summary row
     * rebinds with the new coupon.
     */
    public void updateCoupon(Coupon coupon) {
        Bag bag = getBagItem();
        bag.setCoupon(coupon);
        bagCollectionView.updateAdapterData(items);
    }

    public void updateShippingOption(String shippingOption) {
        Bag bag = getBagItem();
        bag.setShippingOption(shippingOption);
        bagCollectionView.updateAdapterData(items);
    }

    /**
     * Looks at the last entry first, where generateViewItems puts the Bag. Failing that, it scans
     * the whole list and keeps the last Bag seen. Returns null for a null or empty list, or for a
     * list with no Bag.
     */
    private Bag getBagItem() {
        Bag bag = null;
        if (items != null && !items.isEmpty()) {
            if (items.get(items.size() - 1) instanceof Bag) {
                bag = (Bag) items.get(items.size() - 1);
            } else {
                for (Object item : items) {
                    if (item instanceof Bag) {
                        bag = (Bag) item;
                    }
                }
            }
        }
        return bag;
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    /**
     * Asks for confirmation first. Only the listener given here reaches the controller, and the
     * metric is recorded even when no controller is set.
     */
    private void onCartItemRemovedSelected(final Bag.Item item) {
        // Create a dialog.
        CPADialogFactory.createDialog(getResources().getString(R.string.bag_remove_dialog_title),
                getResources().getString(R.string.bag_remove_dialog_message),
                getResources().getString(R.string.bag_remove_dialog_remove),
                getResources().getString(R.string.bag_remove_dialog_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (controller != null) {
                            controller.onCartItemRemoveClicked(item);
                        }
                        Metrics.trackSection("Shopping Cart", "Remove Item");
                    }
                }, null, getContext()).show();

    }


    /**
     * Controller interface.
     */
    public interface Controller {
        /**
         * Each method answers one kind of tap, dispatched from onItemSelected or from the
         * empty-bag action.
         */
        void onCheckoutNowClicked();
        void onContinueShoppingClicked();
        void onCartItemRemoveClicked(Bag.Item item);
        void onChangeToPickUpClicked(Bag.Item item);
        void onChangeToShippedClicked(Bag.Item item);
        void onShippingOptionsClicked();
        void onCouponCodeClicked();
        void onFaqClicked();
    }


    /**
     * Parameter enumeration.
     */
    public enum Parameter {
        /**
         * Keys for the maps that holders send to onItemSelected. Only key presence is tested;
         * item-bearing keys must carry a Bag.Item value.
         */
        PARAM_SHOW_LOGIN,
        PARAM_TO_CHECKOUT_ITEM,
        PARAM_BAG_ITEM_REMOVE,
        PARAM_PICK_IN_STORE,
        PARAM_PICK_SHIPPED,
        PARAM_CHANGE_SHIPPING_OPTION,
        PARAM_COUPON_OPTION,
        PARAM_FAQ
    }
}
