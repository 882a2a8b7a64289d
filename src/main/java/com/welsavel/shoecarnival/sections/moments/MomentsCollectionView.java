/*
 * Displays moments as a pull-to-refresh collection. The constructors inflate moments_view into
 * this frame and look up its collection and its swipe layout. configureList then passes the data
 * to the collection together with a handler that creates feed-item holders and receives their
 * taps; a tap carrying a moment opens that moment's details through the Navigator. A refresh
 * listener is kept and applied to the swipe layout whether it is set before or after the views are
 * found.
 */
package com.welsavel.shoecarnival.sections.moments;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welsavel.sdk.moments.Moment;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.PresenterProtocol;
import com.welsavel.shoecarnival.base.genericadapter.GenericAdapterHandler;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.widgets.CollectionView;

import java.util.List;
import java.util.Map;

public class MomentsCollectionView extends FrameLayout implements MomentsApi {
    public static final String TAG = MomentsCollectionView.class.getSimpleName();

    /**
     * Set to null on detach and fetched again on attach.
     */
    protected Navigator navigator = Navigator.navigate();

    protected CollectionView collectionView;
    protected SwipeRefreshLayout swipe;
    protected SwipeRefreshLayout.OnRefreshListener onRefreshListener;

    public MomentsCollectionView(Context context) {
        this(context, null);
    }

    public MomentsCollectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MomentsCollectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(null, context, attrs, defStyleAttr);
    }

    public MomentsCollectionView(PresenterProtocol presenter, Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout's views become children of this frame and
        // findViewById in setupViews can reach them.
        mInflater.inflate(R.layout.moments_view, this, true);
        setupViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs again when this view is itself declared in XML, looking up the children again and
        // reapplying the stored refresh listener.
        setupViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (navigator == null) {
            navigator = Navigator.navigate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared on detach; restored in onAttachedToWindow.
        super.onDetachedFromWindow();
        navigator = null;
    }

    /**
     * invoke the findviewbyid methods on views.
     */
    protected void setupViews() {
        collectionView = (CollectionView) findViewById(R.id.momentsCollectionView);
        swipe = (SwipeRefreshLayout) findViewById(R.id.momentsSwipeLayout);
        // Reapplies a listener set earlier, because setOnRefreshListener may have run before the
        // swipe layout was found.
        if (onRefreshListener != null) {
            swipe.setOnRefreshListener(onRefreshListener);
        }
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener refreshListener) {
        // Stored so that setupViews can attach it if it runs later.
        this.onRefreshListener = refreshListener;
        if (this.swipe != null) {
            this.swipe.setOnRefreshListener(refreshListener);
        }
    }

    protected void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * preps the collection view components.
     *
     * @param list of data.
     */
    public void configureList(List list) {
        // The same handler instance acts as the holder factory and as the click callback passed to
        // each holder, so taps flow back into handleItemSelected.
        collectionView.setAdapterData(list, new GenericAdapterHandler() {

            @Override
            public GenericViewHolderBase getHolder(@Nullable ViewGroup parent, int type) {
                LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // attachToRoot is false because the adapter adds the item view to its parent
                // itself.
                View rootView = mInflater.inflate(R.layout.moments_feed_item, parent, false);
                MomentsCollectionItemViewHolder viewHolder = new MomentsCollectionItemViewHolder(getContext(), rootView, this);
                return viewHolder;
            }

            @Override
            public void onItemSelected(@Nullable Map params) {
                handleItemSelected(params);
            }
        });
    }

    /**
     * reads the selected moment from the params and navigates to its details.
     *
     * @param params object from child viewholder and is expected to be a map.
     */
    protected void handleItemSelected(final Map params) {
        // Ignores a null map and a map without a moment.
        if (params != null && params.containsKey(Parameter.MOMENT)) {
            final Moment model = (Moment) params.get(Parameter.MOMENT);
            navigator.toMomentDetails(model);
        }
    }

    public void setSwipeRefreshing(boolean refreshing) {
        // Does nothing before the swipe layout has been found.
        if (this.swipe != null) {
            this.swipe.setRefreshing(refreshing);
        }
    }
}
