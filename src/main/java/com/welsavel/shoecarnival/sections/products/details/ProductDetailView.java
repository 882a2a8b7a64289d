/*
 * Shows a product's detail screen inside a scroll view. The constructor inflates the layout, and
 * setupViews wires up an image pager, a color swatch list and a variation bottom sheet.
 * populateProduct with a ParentProduct picks a child product, fills the pager with its images,
 * binds the tab indicator and builds the color list. Picking a color replaces selectedChildProduct
 * and rebuilds the pager. The wishlist and add-to-cart actions read selectedChildProduct at the
 * moment they fire, so they follow the latest pick. setTempProduct instead fills the pager with
 * one image taken from a search entry, and tapping that image does nothing.
 */
package com.welsavel.shoecarnival.sections.products.details;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welsavel.sdk.catalog.request.product.Product;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.PresenterProtocol;
import com.welsavel.shoecarnival.base.genericadapter.GenericAdapterHandler;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.products.details.models.ChildProduct;
import com.welsavel.shoecarnival.sections.products.details.models.ParentProduct;
import com.welsavel.shoecarnival.sections.products.details.variations.ColorVariantViewHolder;
import com.welsavel.shoecarnival.sections.products.details.variations.ProductVariantsAPI;
import com.welsavel.shoecarnival.sections.products.details.variations.ProductVariationView;
import com.welsavel.shoecarnival.sections.products.search.filter.FilteredSearchEntry;
import com.welsavel.shoecarnival.sections.products.search.filter.ProductColor;
import com.welsavel.shoecarnival.utils.Utility;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.widgets.AdjustedViewPager;
import com.welsavel.shoecarnival.widgets.CollectionView;
import com.welsavel.shoecarnival.widgets.slidingtab.SlidingTabAPI;
import com.welsavel.shoecarnival.widgets.slidingtab.SlidingTabLayout;

import java.util.ArrayList;
import java.util.Map;

public class ProductDetailView extends NestedScrollView implements ProductDetailAPI, ProductVariantsAPI, SlidingTabAPI {

    public static final String TAG = ProductDetailView.class.getSimpleName();
    /**
     * Set through setClickListener; while it is null, wishlist taps do nothing, and add-to-cart
     * still records metrics but notifies no one.
     */
    private ProductDetailView.ClickListener clickListener;

    /**
     * Both callbacks get the child selected when the button is pressed; for the wishlist this can
     * be null, because the listener is installed even when no child was found.
     */
    public interface ClickListener {
        void onWishListClick(ChildProduct childProduct);

        void onAddToCartClick(ChildProduct childProduct);
    }

    /**
     * Built in code by setupViews rather than taken from the layout; its null state tells
     * onFinishInflate whether setup has already run.
     */
    protected ViewPager viewPager;

    /**
     * Kept so that onAddToCartClicked can read the parent's title for metrics.
     */
    protected ParentProduct originatingParentProduct;
    /**
     * Child whose images fill the pager and which both button actions send; a color pick replaces
     * it.
     */
    protected ChildProduct selectedChildProduct;

    protected View wishlistButtonView;

    protected View colorsHeaderView;
    /**
     * Holder of the swatch currently marked selected, so the next pick can deselect it; null until
     * the first pick.
     */
    protected ColorVariantViewHolder selectedColorViewHolder;
    protected CollectionView colorVariationsView;
    protected TabLayout tabLayout;
    protected ProductVariationView productVariationView;
    protected BottomSheetDialog selectVariationBottomSheetDialog;
    protected Navigator navigator = Navigator.navigate();
    protected Activity activity;
    /**
     * Stores the last entry given to setTempProduct.
     */
    protected FilteredSearchEntry tempProduct;

    /**
     * Create a new ProductDetailView.
     */
    public ProductDetailView(PresenterProtocol presenter, Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The Activity is looked up through any context wrappers and passed on to each image view
        // holder.
        activity = Utility.findActivity(context);
        // Fill viewport stretches the content to the scroll view's height when the content is
        // shorter.
        this.setFillViewport(true);
        this.setNestedScrollingEnabled(true);

        // Inflate the content.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true places the layout inside this scroll view. That makes
        // the layout's views reachable through findViewById right away.
        layoutInflater.inflate(R.layout.product_details_view, this, true);
        setupViews();
    }

    public ProductDetailView(Context context) {
        this(context, null);
    }

    public ProductDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three standard constructors end here with a null presenter, so every construction path
     * inflates the layout and runs setupViews.
     */
    public ProductDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(null, context, attrs, defStyleAttr);
    }

    /**
     * The variation view exists only after setupBottomSheet has run; before that, the listener is
     * dropped.
     */
    public void setAddToBagClickListener(ProductVariationView.AddToBagClickListener clickListener) {
        if (productVariationView != null) {
            productVariationView.setAddToBagClickListener(clickListener);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The constructor already runs setupViews, so it only runs here if that has not happened.
        if (viewPager == null) {
            setupViews();
        }
    }

    /**
     * Each call creates a new pager and inserts it at index 0 of the container, ahead of the
     * container's other children, and creates a new bottom sheet. For that reason it must run only
     * once per view. The layout must contain every id looked up here, or the casts and addView
     * fail.
     */
    protected void setupViews() {
        this.wishlistButtonView = findViewById(R.id.wishlistButton);
        this.tabLayout = (TabLayout) findViewById(R.id.TabLayout);

        this.viewPager = new AdjustedViewPager(getContext());
        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.viewPagerContainer);
        viewGroup.addView(this.viewPager, 0);

        this.colorsHeaderView = findViewById(R.id.colorsHeaderView);
        this.colorVariationsView = (CollectionView) findViewById(R.id.colorsView);

        setupBottomSheet();
    }

    /**
     * The dismiss listener passes every dismissal of the sheet on to the variation view's
     * onDismiss.
     */
    protected void setupBottomSheet() {
        productVariationView = new ProductVariationView(getContext());
        selectVariationBottomSheetDialog = new BottomSheetDialog(getContext());
        selectVariationBottomSheetDialog.setContentView(productVariationView);
        selectVariationBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                productVariationView.onDismiss();
            }
        });

        // Fully expand the bottom sheet when it is shown.
        selectVariationBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // design_bottom_sheet is the Material library's id for the sheet container; if it
                // is absent, the sheet opens in its default state.
                View bottomSheet = selectVariationBottomSheetDialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });
    }

    protected void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    // Configures the View for a given product data.
    protected void populateProduct(final ParentProduct product) {
        // Setup the current product.
        this.originatingParentProduct = product;
        // When the lookup by matching id returns null, the first child is used, and that can be
        // null too.
        selectedChildProduct = ProductDetailAPI.Util.getChildWithSameId(product);

        if (selectedChildProduct == null) {
            selectedChildProduct = ProductDetailAPI.Util.getFirstChild(product);
        }

        // The listener reads the field when it is clicked, not now, so a later color pick changes
        // which child is sent.
        wishlistButtonView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                      clickListener.onWishListClick(selectedChildProduct);
                }
            }
        });

        // With no child, the pager, tabs and colors are left as they were and nothing is tracked,
        // but the wishlist listener above stays set.
        if (selectedChildProduct == null) {
            Log.e(TAG, "Child product is null!");
        } else {
            // Configure the ViewPager and the tab indicator.
            configureViewPager(selectedChildProduct);
            configureTabIndicator();

            // Configure the color variations view.
            configureColorVariationsView(product);

            // Records a view of the section with the child's group id and the parent's title.
            Metrics.trackSection("Product View", selectedChildProduct.getGrpid(), product.getTitle());
        }
    }

    /**
     * Rebuilds the pager from whatever selectedChildProduct currently holds; if that is null, it
     * only logs.
     */
    protected void populateProduct(final FilteredSearchEntry product) {
        // Configure the ViewPager.
        configureViewPager(selectedChildProduct);
    }

    protected void configureViewPager(ChildProduct mChildProduct) {
        final ChildProduct childProduct = mChildProduct;
        if (childProduct == null) {
            Log.e(TAG, "Child product is null.");
        } else if (childProduct.getImages() != null && !childProduct.getImages().isEmpty()) {
            // Keeps up to four pages alive on each side of the current one, so swiping between
            // nearby images does not rebuild them.
            this.viewPager.setOffscreenPageLimit(4);
            this.viewPager.setAdapter(new ProductDetailsViewPagerAdapter(childProduct.getImages(), new GenericAdapterHandler() {
                @Override
                public GenericViewHolderBase getHolder(@Nullable ViewGroup parent, int viewType) {
                    final int LAYOUT_ID = R.layout.product_details_image_pager_item;
                    LayoutInflater layoutInflater = (LayoutInflater) ProductDetailView.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View itemView = layoutInflater.inflate(LAYOUT_ID, (ViewGroup) parent, false);
                    // The handler itself is passed as the holder's selection callback, so image
                    // taps come back to onItemSelected below.
                    return new ProductDetailViewHolder(activity, itemView, this);
                }

                @Override
                public void onItemSelected(@Nullable Map params) {
                    // The map sent by the holder is ignored; the zoom screen gets the whole child
                    // captured when this adapter was built, not the tapped URL.
                    Bundle data = new Bundle();
                    data.putParcelable(ProductDetailAPI.Parameter.PARAM_PRODUCT.name(), childProduct);
                    Navigator.navigate().toZoomActivity(data);
                }
            }));
        }
    }

    /**
     * Same pager setup as configureViewPager, but it takes a raw list, has no tap action and
     * always replaces the adapter; a null list gives an empty pager.
     */
    protected void configureTempViewPager(ArrayList arrayList) {
            this.viewPager.setOffscreenPageLimit(4);
            this.viewPager.setAdapter(new ProductDetailsViewPagerAdapter(arrayList, new GenericAdapterHandler() {
                @Override
                public GenericViewHolderBase getHolder(@Nullable ViewGroup parent, int viewType) {
                    final int LAYOUT_ID = R.layout.product_details_image_pager_item;
                    LayoutInflater layoutInflater = (LayoutInflater) ProductDetailView.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View itemView = layoutInflater.inflate(LAYOUT_ID, (ViewGroup) parent, false);
                    return new ProductDetailViewHolder(activity, itemView, this);
                }

                @Override
                public void onItemSelected(@Nullable Map params) {
                }
            }));
    }

    protected void configureColorVariationsView(final ParentProduct parentProduct) {
        // Set the adapter for the color variations view.
        if (parentProduct.getColors().isEmpty()) {
            this.colorVariationsView.setVisibility(View.GONE);
            this.colorsHeaderView.setVisibility(View.GONE);

        } else {
            this.colorVariationsView.setVisibility(View.VISIBLE);
            this.colorVariationsView.setAdapterData(parentProduct.getColors(), new GenericAdapterHandler() {
                @Override
                public GenericViewHolderBase getHolder(@Nullable ViewGroup parent, int viewType) {
                    final int LAYOUT_ID = R.layout.product_variant_color_pager_item;
                    LayoutInflater layoutInflater = (LayoutInflater) ProductDetailView.this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View itemView = layoutInflater.inflate(LAYOUT_ID, (ViewGroup) parent, false);
                    return new ColorVariantViewHolder(ProductDetailView.this.getContext(), itemView, this);
                }

                @Override
                public void onItemSelected(@Nullable Map params) {
                    // Calls without the color key, including calls with null params, are ignored.
                    if (params != null && params.containsKey(ProductVariantsAPI.Parameter.PARAM_VARIANT_COLOR)) {
                        ProductColor color = (ProductColor) params.get(ProductVariantsAPI.Parameter.PARAM_VARIANT_COLOR);
                        // The tapped holder arrives in the same map, so this handler can mark it
                        // as selected.
                        ColorVariantViewHolder colorVariantViewHolder = (ColorVariantViewHolder) params.get(ProductVariantsAPI.Parameter.PARAM_VARIANT_COLOR_VIEW);
                        // Update the current product and refresh the view pager.
                        setSelectedChildProduct(parentProduct.getChildProductForColor(color));

                        // Unselect the old one.
                        if (selectedColorViewHolder != null) {
                            // The old holder is deselected before the new one is selected, so
                            // tapping the swatch that is already selected leaves it selected.
                            selectedColorViewHolder.deselect();
                        }

                        // Keep track of the selected holder and select the view.
                        colorVariantViewHolder.select();
                        selectedColorViewHolder = colorVariantViewHolder;
                    }
                }
            });
        }
    }

    // Configure th SlidingTabLayout used to indicate the position of multiple images of the product.
    private void configureTabIndicator() {
        // The layout must contain the SlidingTabLayout id; the tabs are bound to the same pager
        // that configureViewPager filled.
        SlidingTabLayout slidingTabs = (SlidingTabLayout) findViewById(R.id.SlidingTabLayout);
        slidingTabs.setCustomTabView(R.layout.app_sliding_tab_view_item, R.id.tab_text_active, R.id.tab_icon_active);
        slidingTabs.setIndicatorPosition(1);
        slidingTabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                TypedValue typedValue = new TypedValue();
                // The indicator color is resolved from colorPrimary in the context's theme on
                // every call.
                getContext().getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                return typedValue.data;
            }

            @Override
            public int getInactiveColor(int position) {
                return R.color.appbarInactive;
            }
        });
        slidingTabs.setViewPager(this.viewPager);
    }

    public void setProduct(Product product) {
        // The product must be a ParentProduct; any other Product type throws ClassCastException
        // here.
        populateProduct((ParentProduct) product);
    }

    /**
     * Rebuilds the pager for the new child; a null child only logs, and the old images stay.
     */
    public void setSelectedChildProduct(ChildProduct product) {
        this.selectedChildProduct = product;
        configureViewPager(this.selectedChildProduct);
    }

    public void onAddToCartClicked() {
        // Without a selected child, the user sees the add-to-bag error string, and no metrics or
        // callback run.
        if (selectedChildProduct == null) {
            Log.e(TAG, "No child product selected.");
            String mes = getResources().getString(R.string.product_detail_error_add_to_bag);
            showMessage(mes);
        } else {
            // This reads the parent's title, so populateProduct must have set
            // originatingParentProduct before this runs.
            Metrics.trackSection("Product View", selectedChildProduct.getGrpid(), originatingParentProduct.getTitle(), "Buy");
            if (clickListener != null)
                clickListener.onAddToCartClick(selectedChildProduct);
        }
    }

    public void setTempProduct(FilteredSearchEntry product) {
        this.tempProduct = product;

        // Configure the ViewPager with the product's image.
        ArrayList<String> temp = new ArrayList<>();
        // A one-element list holding the entry's image URL, so the pager shows exactly one page.
        temp.add(product.getImageUrl());
        configureTempViewPager(temp);
    }

    public void showError() {
        Toast.makeText(getContext(), getContext().getString(R.string.general_error), Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public ProductDetailView setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }
}
