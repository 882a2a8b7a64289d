/*
 * Binds one inbox item to a list row and reports row actions back to the callback given at
 * construction. bind fills in the title and description, shows or hides the new-item marks, and
 * sets three click listeners. Each listener sends a map holding the row's Model and a Request for
 * delete, mark-as-read or opening the card. The Model pairs an item with its index in the list it
 * was built from.
 */
package com.welsavel.shoecarnival.sections.inbox.module;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.AdapterItemSelectedCallback;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.inbox.sdk.InboxItem;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class InboxItemViewHolder extends GenericViewHolderBase implements InboxApi {

    /**************************************************************************************************
     * Member variables
     *************************************************************************************************/
    protected static final String TAG = InboxItemViewHolder.class.getCanonicalName();
    protected static final String ERROR_BIND_FAILURE = "Could not bind data to view. Please ensure data and views are present!";
    protected AdapterItemSelectedCallback callback;
    /**
     * The context is held weakly, so this holder does not on its own keep it alive.
     */
    protected WeakReference<Context> contextRef;

    protected ViewGroup container;

    protected TextView title;
    protected TextView subTitle;
    protected TextView removeButton;
    protected TextView inboxMark;
    protected ImageView newItemIcon;

    /**************************************************************************************************
     * Constructor
     *************************************************************************************************/
    public InboxItemViewHolder(Context context, View itemView, AdapterItemSelectedCallback callback) {
        super(itemView);
        contextRef = new WeakReference<>(context);
        // Requires itemView to be a ViewGroup; the child views below are looked up inside it.
        container = (ViewGroup) itemView;
        this.callback = callback;

        title = (TextView) container.findViewById(R.id.inboxItemTitle);
        subTitle = (TextView) container.findViewById(R.id.inboxItemSubTitle);
        removeButton = (TextView) container.findViewById(R.id.inboxDelete);
        inboxMark = (TextView) container.findViewById(R.id.inboxMark);
        newItemIcon = (ImageView) container.findViewById(R.id.inboxItemNewIcon);
    }

    /**************************************************************************************************
     * Methods
     *************************************************************************************************/
    @Override
    public void bind(int position, Object dataSource) {
        if (dataSource instanceof Model) {
            final Model model = (Model) dataSource;
            InboxItem item = model.getInboxItem();
            title.setText(item.getTitle());
            subTitle.setText(item.getDescription());

            if (item.isNewItem()) {
                newItemIcon.setVisibility(View.VISIBLE);
                inboxMark.setVisibility(View.VISIBLE);
            }
            else {
                // INVISIBLE, unlike GONE, keeps the marks' space, so read and unread rows take the
                // same layout.
                newItemIcon.setVisibility(View.INVISIBLE);
                inboxMark.setVisibility(View.INVISIBLE);
            }

            // Listeners are replaced on each bind, so a reused row always reports its current
            // model.
            removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The anonymous HashMap subclass fills itself in its initializer, and the
                    // receiver reads it by Parameter key.
                    callback.onItemSelected(new HashMap() {{
                        put(Parameter.INBOX_ITEM_MODEL, model);
                        put(Parameter.REQUEST_TYPE, Request.REMOVE_ITEM);
                    }});
                }
            });

            inboxMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemSelected(new HashMap() {{
                        put(Parameter.INBOX_ITEM_MODEL, model);
                        put(Parameter.REQUEST_TYPE, Request.MARK_AS_READ);
                        // These hide the marks on this row at once, inside the map's initializer
                        // and so before the callback runs, without waiting for the stored item to
                        // change.
                        newItemIcon.setVisibility(View.INVISIBLE);
                        inboxMark.setVisibility(View.INVISIBLE);
                    }});
                }
            });

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemSelected(new HashMap() {{
                        put(Parameter.INBOX_ITEM_MODEL, model);
                        put(Parameter.REQUEST_TYPE, Request.CARD_ITEM);
                    }});
                }
            });

        } else {
            // For any other data source the row keeps what its previous bind set, including its
            // listeners.
            Log.e(TAG, ERROR_BIND_FAILURE);
        }

    }

    /**************************************************************************************************
     * POJOs used to supply data to cells managed by this holder.
     *************************************************************************************************/
    public static class Model {
        /**
         * Index in the list given to configureInboxList. It has no setter and is not shifted when
         * earlier rows are removed.
         */
        private int position;
        private InboxItem inboxItem;

        public Model(int position, InboxItem inboxItem){
            this.position = position;
            this.inboxItem = inboxItem;
        }

        public int getPosition() {
            return position;
        }

        public InboxItem getInboxItem() {
            return inboxItem;
        }
    }
}
