/*
 * A product detail panel where the shopper picks a color, then a size, then adds the matching
 * child product to the bag. configureColorVariationsView fills the color list. Tapping a color
 * highlights it, shows its name, and rebuilds the size list through configureSizeVariationsView,
 * which clears any earlier size choice. Every tap calls enableAddToBag with both selection flags;
 * that call recolors the button and rebinds its click handler. The enabled handler resolves the
 * child product by color and size name and passes it to AddToBagClickListener. An empty color or
 * size list counts as already selected.
 */
package com.welsavel.shoecarnival.sections.products.details.variations;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.PresenterProtocol;
import com.welsavel.shoecarnival.base.genericadapter.GenericAdapterHandler;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.products.details.models.ChildProduct;
import com.welsavel.shoecarnival.sections.products.details.models.ParentProduct;
import com.welsavel.shoecarnival.sections.products.search.filter.ProductColor;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.widgets.CollectionView;

import java.util.List;
import java.util.Map;

public class ProductVariationView extends FrameLayout implements ProductVariantsAPI {

    protected static final String TAG = ProductVariationView.class.getSimpleName();
    protected static final String ERROR_RESPONSE_GENERAL = "Woah! Something went wrong.";
    protected View colorHeaderView;
    protected View sizeHeaderView;
    protected View addToBagView;

    protected CollectionView colorVariationsView;
    protected CollectionView sizeVariationsView;
    protected TextView selectedColorTextView;
    /**
     * These hold the currently highlighted holders, so the previous one can be un-highlighted when
     * another item is tapped. The size holder is reset whenever the size list is rebuilt.
     */
    protected ColorVariantViewHolder selectedColorViewHolder;
    protected SizeVariantViewHolder selectedSizeViewHolder;


    /**
     * Set by each configure call and read later by the adapter callbacks and the add-to-bag
     * handler.
     */
    protected ParentProduct parentProduct;
    protected ProductColor selectedColor; // Selected color component in hierarchy
    protected ParentProduct.Size selectedSize; // Selected size component in hierarchy
    /**
     * Resolved from the tapped color alone. In the code shown it is read only for the Metrics
     * group id.
     */
    protected ChildProduct selectedChildProduct; // Selected child product

    /**
     * Add-to-bag is enabled only when both flags are true. handleNoColors and handleNoSizes also
     * set them to true when there is nothing to pick, and onDismiss clears both.
     */
    protected boolean isColorSelected;
    protected boolean isSizeSelected;

    private AddToBagClickListener addToBagClickListener;


    public ProductVariationView(Context context) {
        this(context, null);
    }

    public ProductVariationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductVariationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The constructors chain down to the four-argument form, passing a null presenter.
        this(null, context, attrs, defStyleAttr);
    }

    public ProductVariationView(PresenterProtocol presenter,
                                Context context,
                                @Nullable AttributeSet attrs,
                                int defStyleAttr) {

        super(context, attrs, defStyleAttr);

        LayoutInflater mInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing attachToRoot true makes the layout's views children of this FrameLayout, so
        // setupViews can find them right after.
        mInflater.inflate(R.layout.product_variations_view, this, true);

        setupViews();
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Looking the views up again after XML inflation makes the references point at the
        // children present at that point.
        setupViews();
    }

    protected void showMessage(String errorMessage) {

        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
    }

    protected void setupViews() {

        colorVariationsView = (CollectionView) findViewById(R.id.buyColorsView);
        sizeVariationsView = (CollectionView) findViewById(R.id.buySizesView);
        selectedColorTextView = (TextView) findViewById(R.id.selectedColorTextView);
        colorHeaderView = findViewById(R.id.colorHeaderView);
        sizeHeaderView = findViewById(R.id.sizeHeaderView);
        addToBagView = findViewById(R.id.addToBagView);
    }

    public void configureColorVariationsView(final ParentProduct parentProduct) {
        this.parentProduct = parentProduct;

        List<ProductColor> productColors = parentProduct.getColors();
        // A null or empty color list hides the color list and header and marks color as satisfied;
        // the list is still handed to the adapter below.
        handleNoColors(productColors);

        // setupViews is tried again if the color list reference is still unresolved.
        if (colorVariationsView == null) {
            setupViews();
        }

        colorVariationsView.setAdapterData(productColors, new GenericAdapterHandler() {

            @Override
            public GenericViewHolderBase getHolder(@Nullable ViewGroup parent, int type) {
                LayoutInflater mInflater =
                        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = mInflater.inflate(R.layout.product_variant_color_pager_item, parent, false);

                // The handler passes itself as the holder's callback, so taps arrive in
                // onItemSelected below.
                return new ColorVariantViewHolder(getContext(), v, this);
            }

            @Override
            public void onItemSelected(@Nullable Map params) {

                // Maps without the color key are ignored. The tapped holder arrives under
                // PARAM_VARIANT_COLOR_VIEW.
                if (params != null && params.containsKey(ProductVariantsAPI.Parameter.PARAM_VARIANT_COLOR)) {

                    final ProductColor color = (ProductColor) params.get(
                            ProductVariantsAPI.Parameter.PARAM_VARIANT_COLOR);

                    ColorVariantViewHolder viewHolder =
                            (ColorVariantViewHolder) params.get(ProductVariantsAPI.Parameter.PARAM_VARIANT_COLOR_VIEW);

                    // Handle new selection
                    selectedChildProduct = parentProduct.getChildProductForColor(color);

                    // Clear old selection
                    if (selectedColorViewHolder != null) {
                        selectedColorViewHolder.deselect();
                    }

                    // The holder is highlighted first and then remembered, so the next color tap
                    // can clear it.
                    viewHolder.select();
                    selectedColorViewHolder = viewHolder;

                    // Update selected color view
                    selectedColorTextView.setText(color.getName());

                    selectedColor = color;

                    // Rebuilding the sizes resets isSizeSelected, unless the product has no sizes.
                    // Example: with color A and size 9 chosen the button is enabled; after tapping
                    // color B it is disabled until a size is tapped again.
                    configureSizeVariationsView(parentProduct, parentProduct.getChildProductForColor(color));

                    isColorSelected = true;

                    // Enable "ADD TO BAG" if color and size are selected
                    enableAddToBag(isColorSelected && isSizeSelected);
                }
            }
        });
    }

    /**
     * Called again on each color change, which replaces the adapter; the old size holder and
     * selection are cleared.
     */
    public void configureSizeVariationsView(final ParentProduct parentProduct, ChildProduct childProduct) {
        // The size state is reset before handleNoSizes runs, so an empty size list can set
        // isSizeSelected back to true.
        this.parentProduct = parentProduct;

        List<ParentProduct.Size> productSizes = parentProduct.getSizes();

        isSizeSelected = false;
        selectedSize = null;
        selectedSizeViewHolder = null;
        handleNoSizes(productSizes);

        // Update sizes
        parentProduct.updateAvailableSizes(productSizes, childProduct);

        sizeVariationsView.setVisibility(VISIBLE);
        // This binds the same list object that updateAvailableSizes just received, so each holder
        // reads isAvailable on that Size when it binds.
        sizeVariationsView.setAdapterData(productSizes, new GenericAdapterHandler() {

            @Override
            public GenericViewHolderBase getHolder(@Nullable ViewGroup parent, int type) {
                LayoutInflater mInflater =
                        (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = mInflater.inflate(R.layout.product_variant_size_pager_item, parent, false);

                return new SizeVariantViewHolder(getContext(), v, this);
            }

            @Override
            public void onItemSelected(@Nullable Map params) {

                if (params != null && params.containsKey(ProductVariantsAPI.Parameter.PARAM_VARIANT_SIZE)) {

                    final ParentProduct.Size size = (ParentProduct.Size) params.get(ProductVariantsAPI.Parameter.PARAM_VARIANT_SIZE);

                    SizeVariantViewHolder viewHolder =
                            (SizeVariantViewHolder) params.get(ProductVariantsAPI.Parameter.PARAM_VARIANT_SIZE_VIEW);

                    // A tap on an unavailable size returns before any change, so the earlier
                    // highlight and the button state stay as they were.
                    if (!size.isAvailable()) {
                        return;
                    }
                    // Clear old selection
                    if (selectedSizeViewHolder != null) {
                        selectedSizeViewHolder.setAsDeselected();
                    }

                    viewHolder.setAsSelect();
                    // The holder is remembered after highlighting, mirroring the color flow, so
                    // the next size tap clears this one.
                    selectedSizeViewHolder = viewHolder;

                    selectedSize = size;

                    isSizeSelected = true;

                    // Enable "ADD TO BAG" if color and size are selected
                    enableAddToBag(isColorSelected && isSizeSelected);

                }
            }
        });
    }

    /**
     * Only the empty case changes anything; a non-empty list leaves isColorSelected as it was.
     */
    protected void handleNoColors(List productColors) {
        if (productColors == null || productColors.isEmpty()) {
            if (colorVariationsView != null) {
                colorVariationsView.setVisibility(GONE);
            }
            colorHeaderView.setVisibility(GONE);
            isColorSelected = true; // No colors to select so set it as default
        }
    }

    /**
     * isSizeSelected has already been set to false by the caller, so this decides whether it
     * becomes true.
     */
    protected void handleNoSizes(List productSizes) {
        if (productSizes == null || productSizes.isEmpty()) {
            if (sizeVariationsView != null) {
                sizeVariationsView.setVisibility(GONE);
            }
            sizeHeaderView.setVisibility(GONE);
            isSizeSelected = true; // No sizes to select so set it as default
        }
    }

    /**
     * Each call replaces the click listener, and the captured enable value picks the branch, so
     * the button follows the most recent call.
     */
    public void enableAddToBag(final boolean enable) {

        int color;
        if (enable) {

            color = R.color.primaryColor;

        } else {

            color = R.color.textDrawerInactive;
        }

        addToBagView.setBackgroundColor(ContextCompat.getColor(getContext(), color));
        addToBagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enable) {

                    // A missing selection becomes "" and is only logged before lookup. Example:
                    // for a product with no colors, isColorSelected is true while selectedColor is
                    // null, so getChildWith receives "" and the size name.
                    String selectedColorString = selectedColor != null ? selectedColor.getName() : "";
                    String selectedSizeString = selectedSize != null ? selectedSize.getName() : "";

                    if (TextUtils.isEmpty(selectedColorString) || TextUtils.isEmpty(selectedSizeString)) {
                        Log.w(TAG, "No selected color or size.");
                    }

                    ChildProduct childProductToAddToCart = parentProduct.getChildWith(selectedColorString,
                            selectedSizeString);

                    // Without a listener, the click only records the metrics event.
                    if (addToBagClickListener != null) {

                        addToBagClickListener.onClicked(true, childProductToAddToCart);
                    }

                    // The group id comes from the child resolved at the color tap, not from
                    // childProductToAddToCart.
                    Metrics.trackSection("Product View",
                            selectedChildProduct.getGrpid(),
                            parentProduct.getTitle(),
                            "Buy",
                            selectedColorString,
                            selectedSizeString,
                            "Add to Bag");
                } else {

                    if (addToBagClickListener != null) {

                        // A tap on the disabled button still notifies the listener, with false and
                        // no product.
                        addToBagClickListener.onClicked(false, null);
                    }
                }
            }
        });
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ProductVariationView setAddToBagClickListener(AddToBagClickListener listener) {

        this.addToBagClickListener = listener;
        return this;
    }

    /**
     * Only the flags and the button are reset; the chosen color and size, the held holders and
     * their highlights stay. After this, a size tap alone won't enable the button until a color is
     * tapped again.
     */
    public void onDismiss() {
        isColorSelected = false;
        isSizeSelected = false;
        enableAddToBag(false);
    }

    public interface AddToBagClickListener {

        /**
         * canAdd matches the enable value of the last enableAddToBag call.
         */
        void onClicked(boolean canAdd, ChildProduct childProduct);
    }
}
