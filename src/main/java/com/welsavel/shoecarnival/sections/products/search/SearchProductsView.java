/*
 * Search results screen built as a vertical LinearLayout. Its sort and refine buttons are placed
 * in the host activity's footerContent frame rather than inside this view. Callers drive it
 * through setters. setSearchData switches between the empty view and the pager and gives non-empty
 * lists to the pager adapter along with the handler. setHeaderText fills the result line.
 * loadSortData creates the sort sheet that showBottomSheet and setOnSortSelectListener act on, and
 * both of those do nothing until it has run. Clicks on products, the sort and refine buttons and
 * continue shopping are forwarded to the registered ProductSearchViewListener.
 */
package com.welsavel.shoecarnival.sections.products.search;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welsavel.sdk.catalog.request.product.Product;
import com.welsavel.sdk.catalog.search.SearchFilters;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.GenericAdapterHandler;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.products.browse.refine.RefineView;
import com.welsavel.shoecarnival.sections.products.browse.sort.SortBottomSheet;
import com.welsavel.shoecarnival.sections.products.collection.ProductCollectionViewAdapter;
import com.welsavel.shoecarnival.sections.products.collection.ProductViewHolder;
import com.welsavel.shoecarnival.utils.Utility;
import com.welsavel.shoecarnival.widgets.CPAFontTextView;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The search results layout holds, in this order:
 * 1. the header with the search result count
 * 2. the empty results view (shown when nothing was found)
 * 3. productsPager (the product listing)
 * 4. the refine panel
 * The sort / refine buttons are added to the activity's footer container.
 */
public class SearchProductsView extends LinearLayout implements View.OnClickListener {
    public static final String TAG = SearchProductsView.class.getSimpleName();

    /**
     * Callbacks the host implements and registers through setProductSearchViewListener.
     */
    public interface ProductSearchViewListener {
        void onProductItemClicked(Product item);
        void onContinueShoppingClicked();
        void onSortClicked();
        void onRefineClicked();
    }

    private CPAFontTextView refineButton;
    private CPAFontTextView sortButton;
    private CPAFontTextView headerResultView;

    private ViewPager productsPager;
    private ProductCollectionViewAdapter viewPagerAdapter;

    private FrameLayout footerContainer;
    private View footerView;

    /**
     * Null until setProductSearchViewListener is called. Product, sort and refine clicks are
     * dropped while it is null.
     */
    private ProductSearchViewListener viewListener;
    private Activity activity;
    private RefineView refineView;
    /**
     * Null until loadSortData runs; each later call replaces it with a new sheet.
     */
    private SortBottomSheet bottomSheet;

    /**
     * Handler registered with the adapter; creates the product item holders and forwards item clicks.
     */
    private final GenericAdapterHandler handler = new GenericAdapterHandler() {

        @Override
        public GenericViewHolderBase getHolder(@Nullable ViewGroup parent, int viewType) {
            // The item view is inflated against the parent for its layout params but is not
            // attached, so it can be added wherever the adapter places it.
            View itemView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.product_collection_item, parent, false);
            // This handler is passed in so that the holder can report selections back to
            // onItemSelected.
            return new ProductViewHolder(getContext(), itemView, this);
        }

        @Override
        public void onItemSelected(@Nullable Map object) {
            // The selected product is read from key 0 of the map. A null map or a missing entry is
            // ignored.
            if (object != null && object.get(0) != null) {
                Product item = (Product) object.get(0);

                if (viewListener != null) {
                    viewListener.onProductItemClicked(item);
                }
            }

        }
    };

    private View emptyProductsView;

    public SearchProductsView(Context context) {
        this(context, null);
    }

    public SearchProductsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchProductsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The Activity is looked up through any context wrappers; configureFooterView needs it,
        // and showBottomSheet casts it to MainActivity.
        activity = Utility.findActivity(context);
        initializeView();
    }

    protected void initializeView() {
        removeAllViews();
        setOrientation(VERTICAL);
        setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.white));

        // Create the product view layouts configuration
        configureHeaderResultView();
        configureEmptyView();
        // This needs activity to be set and the activity layout to contain a footerContent
        // FrameLayout. The buttons go into that container, not into this view.
        configureFooterView();
        configureCollectionView();
        configureRefine();
    }

    protected void configureEmptyView() {
        // The empty view is inflated without a parent, then added, and it stays visible until
        // showEmptyView changes it.
        emptyProductsView = inflate(getContext(), R.layout.product_button_view, null);
        addView(emptyProductsView);

        View continueShoppingButton = emptyProductsView.findViewById(R.id.continueBrowseButton);
        continueShoppingButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewListener.onContinueShoppingClicked();
            }
        });
    }

    protected void configureCollectionView() {
        // Instantiate the view layer
        View pagerLayout = inflate(getContext(), R.layout.product_search_viewpager_layout, null);
        productsPager = (ViewPager) pagerLayout.findViewById(R.id.productsPager);
        // The adapter is built with the host activity rather than this view's context.
        viewPagerAdapter = new ProductCollectionViewAdapter(activity);
        productsPager.setAdapter(viewPagerAdapter);

        addView(pagerLayout);
    }

    protected void configureFooterView() {
        footerContainer = (FrameLayout) activity.findViewById(R.id.footerContent);
        footerView = inflate(getContext(), R.layout.footer_view, null);
        sortButton = (CPAFontTextView) footerView.findViewById(R.id.sortView);
        sortButton.setOnClickListener(this);
        refineButton = (CPAFontTextView) footerView.findViewById(R.id.refineView);
        refineButton.setOnClickListener(this);
        footerContainer.addView(footerView);
    }

    protected void configureHeaderResultView() {
        // Create the view layer
        headerResultView = new CPAFontTextView(getContext());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        headerResultView.setLayoutParams(params);
        // These paddings are raw pixels (left 70, top 50, right 50, bottom 70), so they do not
        // scale with screen density.
        headerResultView.setPadding(70, 50, 50, 70);
        headerResultView.setGravity(Gravity.CENTER);
        int color = ContextCompat.getColor(getContext(), R.color.product_empty_header_text);
        headerResultView.setTextColor(color);
        color = ContextCompat.getColor(getContext(), R.color.product_empty_header);
        headerResultView.setBackgroundColor(color);
        // Setting a listener makes the header clickable, so taps on it are consumed even though
        // the listener does nothing.
        headerResultView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        addView(headerResultView);
    }

    public void hideHeader() {
        headerResultView.setVisibility(GONE);
    }

    public void showHeader() {
        headerResultView.setVisibility(VISIBLE);
    }

    public void showProductsLayout() {
        productsPager.setVisibility(VISIBLE);
    }

    public void hideProductsLayout() {
        productsPager.setVisibility(GONE);
    }

    //Refine Setup
    private void configureRefine() {
        View refine = inflate(getContext(), R.layout.refine_layout, null);
        refineView = (RefineView) refine.findViewById(R.id.refineView);
        addView(refine);
    }

    public void showBottomSheet() {
        // This does nothing until loadSortData has created a sheet. The host activity must be a
        // MainActivity for the cast to its fragment manager.
        if (bottomSheet != null)
            bottomSheet.show(((MainActivity) activity).getSupportFragmentManager(), bottomSheet.getTag());
    }

    public void loadSortData(SearchFilters.SortRule[] sortRules, String prevSelectedSort) {
        // Arrays.asList gives a fixed-size list backed by the sortRules array.
        List sortList = Arrays.asList(sortRules);
        // Each load makes a fresh sheet, so a select listener set earlier is lost. Call
        // setOnSortSelectListener after loadSortData.
        bottomSheet = new SortBottomSheet();
        bottomSheet.setData(getContext(), sortList, prevSelectedSort);
    }

    public void setOnSortSelectListener(SortBottomSheet.OnSelectListener selectListener) {
        if (bottomSheet != null)
            bottomSheet.setSelectListener(selectListener);
    }

    public void setSortButtonTitle(String sortTitle) {
        // A non-null title is shown in sort_title_color. Null restores the default sort label in
        // textPrimary.
        if (sortTitle != null) {
            sortButton.setText(sortTitle);
            int selectedColorActive = getResources().getColor(R.color.sort_title_color);
            sortButton.setTextColor(selectedColorActive);
        } else {
            int defaultTextColor = getResources().getColor(R.color.textPrimary);
            sortButton.setTextColor(defaultTextColor);

            String title = getResources().getString(R.string.product_browse_action_sort);
            sortButton.setText(title);
        }
    }

    boolean isRefineVisible() {
        // This checks the RefineView itself, not the wrapper layout that configureRefine adds.
        return refineView.getVisibility() == VISIBLE;
    }

    public void showRefine() {
        refineView.setVisibility(VISIBLE);
    }

    public void hideRefine() {
        refineView.setVisibility(GONE);
    }

    public void setRefineController(RefineView.Controller controller) {
        refineView.setController(controller);
    }

    public void setRefines(SearchFilters.FilterRule[] refines) {
        refineView.setFilterRules(refines);
    }

    public void resetRefines() {
        // This does nothing if the refine panel is absent.
        if (refineView != null) {
            refineView.resetRefines();
        }
    }

    public void setRefineButtonTitle(String refineButtonTitle) {
        refineButton.setText(refineButtonTitle);
    }

    public void setRefineBtnActive(boolean isActive) {
        int activeColor;
        if (isActive) {
            activeColor = getContext().getResources().getColor(R.color.primaryColor);
        } else {
            activeColor = getContext().getResources().getColor(R.color.textPrimary);
        }
        refineButton.setTextColor(activeColor);
    }

    public void showEmptyView(boolean canShow) {
        // Only footerView, the sort and refine bar, is hidden along with the pager;
        // footerContainer is left to showFooter.
        if(productsPager != null && emptyProductsView != null) {
            if(canShow) {
                footerView.setVisibility(GONE);
                productsPager.setVisibility(GONE);
                emptyProductsView.setVisibility(VISIBLE);
            } else {
                footerView.setVisibility(VISIBLE);
                productsPager.setVisibility(VISIBLE);
                emptyProductsView.setVisibility(GONE);
            }
        }
    }

    public void showFooter(boolean shouldShow) {
        int visibility = (shouldShow) ? View.VISIBLE : View.GONE;
        footerContainer.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        if (viewListener != null) {
            int viewId = view.getId();
            // Clicks are matched by view id against the two footer buttons; any other id is
            // ignored.
            if (viewId == refineButton.getId()) {
                viewListener.onRefineClicked();
            } else if (viewId == sortButton.getId()) {
                viewListener.onSortClicked();
            }
        }
    }

    public void setHeaderText(String text, int productCount) {
        if (headerResultView == null) {
            Log.e(TAG, "headerResultView cannot be null.");
            return;
        }
        // The search text and the count fill the placeholders of product_search_text. For example,
        // ("boots", 12) formats the string with "boots" and 12. The header is made visible again
        // even after hideHeader.
        headerResultView.setText(getContext().getString(R.string.product_search_text, text, productCount));
        headerResultView.setVisibility(VISIBLE);
    }

    public void setSearchData(List list) {
        // A null list and an empty list both count as empty. Then setList is skipped, so the
        // adapter keeps its previous items behind the empty view.
        boolean isEmpty = list == null || list.isEmpty();
        showEmptyView(isEmpty);

        if (!isEmpty) {
            viewPagerAdapter.setList(list, handler);
        }
    }

    public void setProductSearchViewListener(ProductSearchViewListener listener) {
        // Replaces any earlier listener.
        viewListener = listener;
    }
}
