/*
 * Frame that hosts one collection of items, shown as a RecyclerView list or grid or as a ViewPager
 * with a parallax page transformer. It rebuilds that child each time the mode is set. The
 * constructor builds the view for the first mode. setAdapterData then rebuilds it again and
 * attaches a GenericAdapter or a GenericViewPagerAdapter over the items, kept as adapterObject so
 * the add, remove and count methods work the same in every mode. When no handler is given, a
 * built-in one inflates a simple text cell for each item and logs the text of a tapped item.
 */
package com.welsavel.shoecarnival.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.AdapterItemSelectedCallback;
import com.welsavel.shoecarnival.base.genericadapter.GenericAdapter;
import com.welsavel.shoecarnival.base.genericadapter.GenericAdapterHandler;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewPagerAdapter;
import com.welsavel.shoecarnival.base.genericadapter.HasItems;
import com.welsavel.shoecarnival.widgets.recyclers.DividerItemDecoration;
import com.welsavel.shoecarnival.widgets.viewpager.ParallaxPageTransformer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionView extends FrameLayout {
    public static final String TAG = CollectionView.class.getSimpleName();

    public static final int DISPLAY_MODE_LIST = 0;
    public static final int DISPLAY_MODE_GRID = 1;
    /**
     * Paged mode, handled by a ViewPager instead of the RecyclerView.
     */
    public static final int DISPLAY_MODE_SINDER = 2;

    protected Navigator navigator = Navigator.navigate();
    protected RecyclerView recyclerView;

    protected static final int DEFAULT_GRID_SPAN = 2;

    protected ViewPager viewPager;
    /**
     * Adapter for the current mode, set only by setAdapterData.
     */
    protected HasItems adapterObject;

    protected GenericAdapterHandler genericAdapterHandler;
    protected int displayMode;
    protected Activity activity;
    /**
     * Read only when a grid layout manager is built, so a new value takes effect only after
     * another setDisplayMode or setAdapterData call.
     */
    protected int gridSpan = DEFAULT_GRID_SPAN;
    protected ViewDisplayModeChangeListener viewDisplayModeChangeListener;

    /**
     * Used when setAdapterData gets a null handler.
     */
    protected final GenericAdapterHandler defaultGenericAdapterHandler = new GenericAdapterHandler() {
        @Override
        public GenericViewHolderBase getHolder(@Nullable ViewGroup parent, int type) {
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.product_variant_color_pager_item, parent, false);
            return new DefaultHolder(view, this);
        }

        @Override
        public void onItemSelected(@Nullable Map params) {
            // The key is TAG, which matches the map DefaultHolder sends on click.
            Log.i(TAG, (String) params.get(TAG));
        }
    };

    public CollectionView(Context context) {
        this(context, DISPLAY_MODE_GRID);
    }

    public CollectionView(Context context, Integer defaultMode) {
        this(context, null, 0, defaultMode);
    }

    public CollectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, null);
    }

    public CollectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, @Nullable Integer defDisplayMode) {
        super(context, attrs, defStyleAttr);

        // The mode comes from the XML attribute at index 0 first, then from defDisplayMode, then
        // falls back to grid. Example: no attribute and a defaultMode of 0 give the list mode.
        TypedArray displayModeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CollectionView,0,0);
        // index 0: display mode attribute
        if(displayModeArray.hasValue(0)) {
            displayMode = displayModeArray.getInt(0,
                                                  DISPLAY_MODE_GRID);
        }
        else if(defDisplayMode != null){
            displayMode = defDisplayMode;
        }
        else{
            displayMode = DISPLAY_MODE_GRID;
        }
        
        // Builds the child now, so in list or grid mode the divider methods can reach a
        // RecyclerView before any data is set.
        setDisplayMode(displayMode);
    }

    /**
     * Each call discards the previous child and creates a fresh white RecyclerView that fills the
     * frame, so decorations on the old one are lost.
     */
    protected void setupRecyclerViews(RecyclerView.LayoutManager layoutManager) {
        removeOldCollections();

        recyclerView = new RecyclerView(getContext());
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));
        recyclerView.setLayoutManager(layoutManager);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(recyclerView, layoutParams);
    }

    protected void setupSinderViews() {
        removeOldCollections();
        viewPager = new ViewPager(getContext());
        addView(viewPager);
        viewPager.setPageTransformer(false, new ParallaxPageTransformer());
    }

    protected void removeOldCollections() {
        if(recyclerView != null) {
            removeView(recyclerView);
        }

        if(viewPager != null){
            removeView(viewPager);
        }
    }

    /**
     * The span is stored first because setAdapterData rebuilds the view; example: a span of 3 in
     * grid mode gives a three-column GridLayoutManager.
     */
    public void setAdapterData(int gridSpan, List items, @Nullable GenericAdapterHandler genericAdapterHandler) {
        this.gridSpan = gridSpan;
        setAdapterData(items, genericAdapterHandler);
    }

    public void setAdapterData(List items, @Nullable GenericAdapterHandler genericAdapterHandler) {
        this.genericAdapterHandler = genericAdapterHandler;
        // Rebuilds the child for the current mode on every call, so dividers must be added after
        // this call, not before it.
        setDisplayMode(displayMode);
        GenericAdapterHandler handler = this.genericAdapterHandler != null ? this.genericAdapterHandler :
                                        defaultGenericAdapterHandler;
        // Every mode except SINDER goes to the RecyclerView with a GenericAdapter.
        switch (displayMode) {
            case DISPLAY_MODE_SINDER:
                adapterObject = new GenericViewPagerAdapter(items, handler);
                viewPager.setAdapter((GenericViewPagerAdapter) adapterObject);
                break;

            default:
                adapterObject = new GenericAdapter(items, handler);
                recyclerView.setAdapter((GenericAdapter) adapterObject);
                break;
        }
    }

    /**
     * This method and the next three need setAdapterData to have run first, since adapterObject
     * starts out null.
     */
    public void updateAdapterData(List items) {
        adapterObject.addItems(items);
    }

    public void addItem(Object item) {
        adapterObject.addItem(item);
    }

    public void removeItem(Object item) {
        adapterObject.removeItem(item);
    }

    public boolean isEmpty() {
        return adapterObject.getCount() == 0;
    }

    /**
     * The parameter chooses the layout to build and is stored in the field displayMode, which the
     * listener receives.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        // A value outside the three modes builds nothing and leaves the old child in place, but
        // the listener is still called.
        switch (displayMode) {
            case DISPLAY_MODE_LIST:
                setupRecyclerViews(new LinearLayoutManager(getContext()));
                break;

            case DISPLAY_MODE_GRID:
                setupRecyclerViews(new GridLayoutManager(getContext(), gridSpan));
                break;

            case DISPLAY_MODE_SINDER:
                setupSinderViews();
                break;
        }

        // Also fires from every setAdapterData call, even when the mode has not changed.
        if (viewDisplayModeChangeListener != null) {
            viewDisplayModeChangeListener.onDisplayModeChanged(this.displayMode);
        }
    }

    public void setDividerItemDecoration(DividerItemDecoration dividerItemDecoration) {
        if(recyclerView != null) {
            recyclerView.addItemDecoration(dividerItemDecoration);
        }
    }

    public void enableDefaultDivider() {
        if(recyclerView != null) {
            // Each call adds one more decoration, so repeated calls stack dividers.
            recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));
        }
    }

    public void setDivider(RecyclerView.ItemDecoration decor, int position) {
        if(recyclerView != null) {
            // position is the index in the RecyclerView's decoration list at which decor is
            // inserted.
            recyclerView.addItemDecoration(decor, position);
        }
    }

    public interface ViewDisplayModeChangeListener {
        public void onDisplayModeChanged(int newDisplayMode);
    }

    /**
     * Default cell: it shows the item's toString in the layout's text view and, on click, passes a
     * map from TAG to that text to the handler.
     */
    public class DefaultHolder extends GenericViewHolderBase{
        protected TextView textView;
        protected ViewGroup container;
        protected AdapterItemSelectedCallback callback;

        public DefaultHolder(View view, AdapterItemSelectedCallback callback) {
            super(view);
            container = (ViewGroup) view;
            textView = (TextView) container.findViewById(R.id.text);
            this.callback = callback;
        }

        @Override
        public void bind(int position, final Object dataSource) {
            textView.setText(dataSource.toString());
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The anonymous HashMap subclass fills itself in its instance initializer.
                    callback.onItemSelected(new HashMap<String, Object>() {
                        {
                            put(TAG, dataSource.toString());
                        }
                    });
                }
            });
        }
    }
}
