/*
 * Custom FrameLayout that shows the notification inbox as a list, or an empty-state view when
 * there are no items. A Controller set through setController is asked to load items straight away,
 * and items arrive through setInboxItems, which picks between the two views and builds the rows.
 * Each item is wrapped in an InboxItemViewHolder.Model. Row clicks come back as a map whose
 * Request value selects removal, mark-as-read or navigation, and those actions go to the
 * InboxManager singleton and Metrics.
 */
package com.welsavel.shoecarnival.sections.inbox;

import android.content.Context;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.PresenterProtocol;
import com.welsavel.shoecarnival.base.genericadapter.GenericAdapterHandler;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.inbox.module.InboxApi;
import com.welsavel.shoecarnival.sections.inbox.module.InboxItemViewHolder;
import com.welsavel.shoecarnival.sections.inbox.sdk.InboxItem;
import com.welsavel.shoecarnival.sections.inbox.sdk.InboxManager;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.widgets.CollectionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificationInboxView extends FrameLayout implements InboxApi {

    protected static final String TAG = NotificationInboxView.class.getSimpleName();

    /**
     * Loader asked for items; until it is set, fetchInboxItems does nothing.
     */
    protected Controller controller;
    protected List<InboxItem> inboxItems;
    protected CollectionView inboxCollectionView;


    private View emptyBoxView;

    /**************************************************************************************************
     * Public constructors
     *************************************************************************************************/
    public NotificationInboxView(Context context) {
        this(context, null);
    }

    public NotificationInboxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationInboxView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The shorter constructors all end here, passing no presenter.
        this(null, context, attrs, defStyleAttr);
    }

    /**
     * Inflates inbox_view directly into this layout with attachToRoot true, so the ids that
     * setupViews looks up are found among this view's own children; the lookups must come after
     * the inflation.
     */
    public NotificationInboxView(PresenterProtocol presenter, Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflate the view that will contain our reusable components
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.inbox_view, this, true);
        // Grab references to relevant view components
        setupViews();
    }

    /**************************************************************************************************
     * Methods
     *************************************************************************************************/

    public void setController(Controller controller) {
        // The field is stored before the fetch because fetchInboxItems reads it and would do
        // nothing while it is still null.
        this.controller = controller;
        fetchInboxItems();
    }

    public void fetchInboxItems() {
        if (controller != null) {
            controller.setInboxItems();
        }
    }

    /**
     * Expects a non-null list. An empty list hides the rows and shows the empty view; otherwise
     * the rows are rebuilt from scratch.
     */
    public void setInboxItems(List<InboxItem> inboxItems) {
        this.inboxItems = inboxItems;
        if (inboxItems.isEmpty()) {
            enableEmptyView(true);
        } else {
            // The list is switched back to visible so items arriving after an empty result are
            // shown instead of the empty view.
            enableEmptyView(false);
            configureInboxList(inboxItems);
        }
    }

    protected void setupViews() {
        // The cast assumes the inbox_view layout defines inboxListView as a CollectionView.
        inboxCollectionView = (CollectionView) findViewById(R.id.inboxListView);
        emptyBoxView = findViewById(R.id.emptyInboxLayout);
    }

    /**************************************************************************************************
     * Protected methods to view communication
     *************************************************************************************************/

    protected void configureInboxList(List<InboxItem> items) {
        // Each model records the item's index at build time, so the third item gets position 2.
        List<InboxItemViewHolder.Model> adapterData = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            adapterData.add(new InboxItemViewHolder.Model(i, items.get(i)));
        }

        // Repeats the lookups if the list reference is missing before the adapter is set.
        if (inboxCollectionView == null) {
            setupViews();
        }

        // Initialize the list
        inboxCollectionView.setAdapterData(adapterData, new GenericAdapterHandler() {
            @Override
            public GenericViewHolderBase getHolder(@Nullable ViewGroup parent, int viewType) { // Holder factory
                View view = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.inbox_list_item, parent, false);
                // Here this is the handler itself, so every row's clicks come back to
                // onItemSelected below.
                return new InboxItemViewHolder(getContext(), view, this);
            }

            @Override
            public void onItemSelected(@Nullable Map userArgs) {
                // Things triggered from inside the cell
                InboxItemViewHolder.Model cellModel = (InboxItemViewHolder.Model) userArgs.get(Parameter.INBOX_ITEM_MODEL);
                Request request = (Request) userArgs.get(Parameter.REQUEST_TYPE);

                // A request with no matching case, such as FETCH_INBOX, does nothing.
                switch (request) {
                    case REMOVE_ITEM:
                        // Remove element from list and carry a call to the presenter
                        inboxCollectionView.removeItem(cellModel);
                        if (inboxCollectionView.isEmpty()) {
                            enableEmptyView(true);
                        }
                        removeItem(cellModel);
                        break;

                    case MARK_AS_READ:
                        markItemAsRead(cellModel.getInboxItem());
                        break;

                    case CARD_ITEM:
                        cardItemClicked(cellModel);
                        break;
                }
            }
        });
    }

    /**
     * Keeps exactly one of the list and the empty view visible, and GONE frees the hidden one's
     * layout space.
     */
    protected void enableEmptyView(boolean enabled) {
        if (enabled) {
            inboxCollectionView.setVisibility(GONE);
            emptyBoxView.setVisibility(VISIBLE);
        } else {
            inboxCollectionView.setVisibility(VISIBLE);
            emptyBoxView.setVisibility(GONE);
        }
    }

    public void removeItem(InboxItem inboxItem) {
        // Records a delete event with the item's title and message id, then removes the item
        // through InboxManager.
        Metrics.trackSection("Inbox", "Delete",
                inboxItem.getTitle(), String.valueOf(inboxItem.getMessageId()));
        InboxManager.getInstance().remove(inboxItem);
    }

    /**
     * Unwraps the row model and goes through the same tracking and removal.
     */
    public void removeItem(InboxItemViewHolder.Model model) {
        InboxItem inboxItem = model.getInboxItem();
        removeItem(inboxItem);
    }

    public void markItemAsRead(InboxItem inboxItem) {
        InboxManager.getInstance().setItemAsOld(inboxItem);
    }

    public void cardItemClicked(InboxItemViewHolder.Model cellModel) {
        long id = cellModel.getInboxItem().getMessageId();
        String type = cellModel.getInboxItem().getScriptType();
        String value = cellModel.getInboxItem().getScriptValue();

        // Navigation is attempted for every card, even when the type or value is empty. The item
        // is marked read only when both are non-empty.
        Navigator.navigate().handleWelsavelAction(type, value);

        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(value)) {
            markItemAsRead(cellModel.getInboxItem());
        }

        Metrics.trackSection("Inbox", "View", "Add A Promo", Long.toString(id));
    }

    /**************************************************************************************************
     * Interface and listeners
     *************************************************************************************************/
    public interface Controller {
        /**
         * Returns nothing, so any items it loads must reach the view by a separate call.
         */
        void setInboxItems();
    }
}
