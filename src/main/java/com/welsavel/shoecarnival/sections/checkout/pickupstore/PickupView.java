/*
 * A store pickup screen: a search card with a query field and a back arrow, replaced by a list of
 * bag products and stores once results arrive. A Controller receives back clicks, queries
 * submitted with the keyboard's Done action, and store selections. setItems replaces the list
 * contents, and a null list keeps the search card visible. The adapter holds the selected index
 * and passes it to each store holder before binding. Two alert dialogs are built once, shown on
 * demand and closed together by dismissDialogs.
 */
package com.welsavel.shoecarnival.sections.checkout.pickupstore;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.checkout.bag.Bag;
import com.welsavel.shoecarnival.utils.Utility;
import com.welsavel.shoecarnival.utils.dialog.CPADialogFactory;

import java.util.ArrayList;
import java.util.List;

public class PickupView extends FrameLayout {

    public static final String TAG = PickupView.class.getSimpleName();

    private View emptyView;
    private RecyclerView recyclerview;
    private AlertDialog storesNotFoundDialog;
    private AlertDialog noNetworkAccessDialog;

    /**
     * Shared with the adapter as its only data. setItems changes it and notifies the adapter.
     */
    protected List<Object> items;

    private final RecyclerView.Adapter adapter = new RecyclerView.Adapter<GenericViewHolderBase>() {
        private static final int PRODUCT_TYPE = 0;
        private static final int STORE_TYPE = 1;

        // Starts at 0 and keeps its value across setItems calls. Before any tap, index 0 is
        // therefore drawn as selected if it holds a store.
        private int lastSelected = 0;

        private VhChangedListener listener = new VhChangedListener() {
            @Override
            public void onItemChanged(int position) {
                // For example, with lastSelected 1, tapping row 3 stores 3 and rebinds rows 1 and
                // 3, so row 1 turns white and row 3 green. The size check skips the old row when a
                // later setItems left fewer items than that index.
                int previous = lastSelected;
                lastSelected = position;
                // Rebind the previously selected row so it loses its highlight
                if (previous != position && previous < items.size()) {
                    adapter.notifyItemChanged(previous);
                }
                adapter.notifyItemChanged(position);

                // Only StorePickup items are forwarded. The controller may be null when the view
                // was built from XML.
                if (items.get(position) instanceof StorePickup) {
                    StorePickup pickup = (StorePickup) items.get(position);
                    if (controller != null) {
                        controller.onStoreSelected(pickup);
                    }
                }
            }
        };

        @Override
        public int getItemViewType(int position) {
            // Bag.Item rows use the product holder. Every other type, StorePickup included, uses
            // the store holder, which logs types it cannot bind.
            return (items.get(position) instanceof Bag.Item) ? PRODUCT_TYPE : STORE_TYPE;
        }

        @Override
        public GenericViewHolderBase onCreateViewHolder(ViewGroup parent, int viewType) {
            GenericViewHolderBase viewHolder = null;
            LayoutInflater inflater = LayoutInflater.from(getContext());

            switch (viewType) {
                case PRODUCT_TYPE:
                    View view = inflater.inflate(R.layout.bag_collection_item, parent, false);
                    // Product rows receive no selection callback, so tapping them reports nothing.
                    viewHolder = new PickupProductViewHolder(getContext(), view, null);
                    break;

                case STORE_TYPE:
                // An unknown view type also falls through to the store layout, so a holder is
                // always returned.
                default:
                    view = inflater.inflate(R.layout.pickup_store_item, parent, false);
                    viewHolder = new PickupStoreViewHolder(getContext(), view, listener);
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(GenericViewHolderBase holder, final int position) {
            // The selected index must be set before bind, because the store holder's bind reads it
            // to choose colors.
            if (holder instanceof PickupStoreViewHolder) {
                ((PickupStoreViewHolder) holder).setSelectedPosition(lastSelected);
            }

            holder.bind(position, items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    private final TextView.OnEditorActionListener queryActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = false;

            // Only the Done action submits. The text is passed as is, even if empty, and returning
            // true consumes the action; other actions return false and keep their default
            // handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                String query = v.getText().toString();

                if (controller != null) {
                    controller.onQuerySubmitted(query);
                }
                result = true;
            }
            return result;
        }
    };

    /**
     * Stays null when the XML constructor is used; every call site checks for null, so clicks and
     * queries are then ignored.
     */
    private Controller controller;

    public PickupView(Context context, Controller controller) {
        super(context);

        this.controller = controller;
        init();
    }

    public PickupView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * items is created before setupViews so the adapter already has a list when the recycler first
     * asks for its count.
     */
    protected void init() {
        items = new ArrayList<>();

        setupViews();
        setupDialogs();
    }

    /**
     * setupRecycler must run before setupQueryView, because setupQueryView calls showEmpty, which
     * changes the recycler's visibility. The back arrow and the query field are both looked up
     * inside emptyView, so emptyView is found first.
     */
    protected void setupViews() {
        inflate(getContext(), R.layout.pickup_layout, this);
        emptyView = findViewById(R.id.pickup_card);

        setupRecycler();
        setupImageButton();
        setupQueryView();
    }

    protected void setupRecycler() {
        recyclerview = (RecyclerView) findViewById(R.id.pickup_recylcer_view);
        recyclerview.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
        recyclerview.setAdapter(adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerview.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerview.getContext(),
                layoutManager.getOrientation());
        recyclerview.addItemDecoration(dividerItemDecoration);
    }

    protected void setupImageButton() {
        // Find the back arrow button
        ImageButton backArrow = (ImageButton) emptyView.findViewById(R.id.pickup_back_arrow);
        backArrow.setColorFilter(ContextCompat.getColor(getContext(), R.color.appbarInactive), PorterDuff.Mode.MULTIPLY);

        backArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.onBackArrowClicked();
                }
            }
        });
    }

    protected void setupQueryView() {
        EditText query = (EditText)emptyView.findViewById(R.id.pickup_entry);
        query.setOnEditorActionListener(queryActionListener);
        // The query field takes focus and the keyboard opens as soon as the view is built, and the
        // search card starts visible.
        query.requestFocus();
        Utility.showKeyboard(getContext());
        showEmpty(true);
    }

    /**
     * Both dialogs are created once here and reused each time they are shown, so their texts come
     * from the context at construction.
     */
    protected void setupDialogs() {
        final Context cntxt = getContext();

        storesNotFoundDialog = CPADialogFactory.createDialog(cntxt.getString(R.string.bag_pickup_not_found_title),
                cntxt.getString(R.string.bag_pickup_not_found_message),
                cntxt.getString(R.string.dialog_location_dismiss), null, null, null, getContext());

        noNetworkAccessDialog = CPADialogFactory.createDialog(null,
                cntxt.getString(R.string.dialog_no_network), cntxt.getString(R.string.ok), null, null, null, getContext());
    }

    /**
     * A null list shows the search card and leaves the old items in place. A non-null list, even
     * an empty one, hides the card and replaces the contents. The list is raw, so it may mix
     * Bag.Item and StorePickup entries.
     */
    public void setItems(List stores)
    {
        if (stores == null) {
            showEmpty(true);
        }
        else {
            showEmpty(false);
            items.clear();
            items.addAll(stores);
            adapter.notifyDataSetChanged();
        }
    }

    public void showNoResultsDialog() {
        if (storesNotFoundDialog != null) {
            storesNotFoundDialog.show();
        }
    }

    public void showNoNetworkAccessDialog() {
        if (noNetworkAccessDialog != null) {
            noNetworkAccessDialog.show();
        }
    }

    public void dismissDialogs() {
        if (storesNotFoundDialog != null) {
            storesNotFoundDialog.dismiss();
        }

        if (noNetworkAccessDialog != null) {
            noNetworkAccessDialog.dismiss();
        }
    }

    /**
     * emptyView and the recycler always get opposite visibilities, so exactly one of the search
     * card and the list is shown.
     */
    public void showEmpty(boolean show)
    {
        if (show) {
            emptyView.setVisibility(VISIBLE);
            recyclerview.setVisibility(GONE);
        }
        else {
            emptyView.setVisibility(GONE);
            recyclerview.setVisibility(VISIBLE);
        }
    }

    public boolean isEmptyShowing() {
        return emptyView.getVisibility() == VISIBLE;
    }

    /**
     * Lets store holders report a tapped position back to the adapter, which owns the selected
     * index.
     */
    public interface VhChangedListener {
        public void onItemChanged(int position);
    }

    public interface Controller {
        public void onBackArrowClicked();
        public void onStoreSelected(StorePickup store);
        public void onQuerySubmitted(String query);
    }
}
