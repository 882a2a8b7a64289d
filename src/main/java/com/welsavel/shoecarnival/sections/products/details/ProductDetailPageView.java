/*
 * A vertical product page for a shoe. It inflates its own layout, shows price, images, color
 * swatches, reviews and size and cart buttons, and keeps the current color and size selection.
 * Callers set the controller and product first; setProductReviews then builds the whole UI,
 * because every init step reads the product. Picking a color or size updates local state, notifies
 * the Controller, refreshes the image pager and recomputes the size label and the Add to Bag
 * state. Adding to the cart, opening the size sheet and going to the bag all go through the
 * Controller, and the host shows the confirmation overlay afterward.
 */
package com.welsavel.shoecarnival.sections.products.details;

import android.content.Context;
import androidx.fragment.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.products.details.models.ShoeParentProduct;
import com.welsavel.shoecarnival.sections.products.details.review.ProductReviews;
import com.welsavel.shoecarnival.sections.products.details.sizes.SizesBottomSheet;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.widgets.colorpicker.ColorPickerGroup;
import com.welsavel.shoecarnival.widgets.indicatedpager.IndicatedViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ProductDetailPageView extends LinearLayout
    implements SizesBottomSheet.OnSelectListener, ColorPickerGroup.GroupListener {

    private ShoeParentProduct shoeParentProduct;
    private ProductReviews productReviews;
    private IndicatedViewPager indicatedPager;
    private ColorPickerGroup swatchPicker;
    private FrameLayout reviewLayout;
    private FrameLayout addToBagLayout;
    private FrameLayout sizeButton;
    private View addConfirmLayout;

    private RatingBar reviewRating;
    /**
     * Used by the click handlers and selection callbacks, so it has to be set before the user can
     * interact with the page.
     */
    private Controller controller;

    /**
     * Null means no color is chosen. A size only counts while a color is set, and choosing a new
     * color clears it.
     */
    private String currSelectedSwatch;
    private String currSelectedSize;
    /**
     * Written only by updateAddToBagButton, and true only when both a color and a size are
     * selected. The Add to Bag click is ignored while it is false.
     */
    boolean addToBagActive = false;

    public ProductDetailPageView(Context context) {
        this(context, null);
    }

    public ProductDetailPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    public void setProduct(ShoeParentProduct shoeParentProduct) {
        this.shoeParentProduct = shoeParentProduct;
    }

    /**
     * This call builds the UI, so setProduct must come first. The reviews may be null; the rating
     * bar then keeps its layout value and tapping reviews does nothing.
     */
    public void setProductReviews(ProductReviews productReviews) {
        this.productReviews = productReviews;
        initUI();
    }

    private void initUI() {
        // Attaching to this view makes the inflated views its children, which findViews then looks
        // up. Every later init step depends on those fields.
        LayoutInflater.from(getContext()).inflate(R.layout.product_details_page_view, ProductDetailPageView.this, true);
        findViews();

        initHeader();
        initAddToBagConfirmation();
        initProdImagesPager();
        initColorSelector();
        initProdDescBtns();
        initFooter();
    }

    public void setPagerImageUrls(List<String> imageUrls) {
        indicatedPager.setImageUrls(imageUrls);
    }

    /**
     * Passing currSelectedSize lets the sheet show the current size. Registering this view as the
     * listener routes the pick back to onSizeSelected.
     */
    private SizesBottomSheet bottomSheetFragment(List<String> availableSizes, int numOfColumnsForRecyclerView) {
        SizesBottomSheet bottomSheetFragment = new SizesBottomSheet();
        bottomSheetFragment.setSizesItems(getContext(), availableSizes, numOfColumnsForRecyclerView, currSelectedSize);
        bottomSheetFragment.setOnSelectListener(ProductDetailPageView.this);
        return bottomSheetFragment;
    }

    private void findViews() {
        addConfirmLayout = findViewById(R.id.addToBagConfirmation);
        indicatedPager = (IndicatedViewPager) findViewById(R.id.indicatedPager);
        swatchPicker = (ColorPickerGroup) findViewById(R.id.colorPickerGroup);
        reviewLayout = (FrameLayout) findViewById(R.id.reviewLayout);
        reviewRating = (RatingBar) findViewById(R.id.reviewRating);
        addToBagLayout = (FrameLayout) findViewById(R.id.addToBagLayout);
        sizeButton = (FrameLayout) findViewById(R.id.sizeButton);
    }

    private void initHeader() {
        LinearLayout header = (LinearLayout) ProductDetailPageView.this.findViewById(R.id.header);
        TextView headerPrice = (TextView) header.findViewById(R.id.headerPrice);
        TextView headerWasPrice = (TextView) header.findViewById(R.id.wasPrice);

        String priceText;
        float price = convertPrice(shoeParentProduct.getPrice());
        // An int price divided by 100f is exactly zero only when the raw price is 0. That case
        // shows the add_to_bag_price string instead of a dollar amount.
        if(0.0 == price) {
            priceText = getContext().getString(R.string.add_to_bag_price);
        } else {
            priceText = "$" + String.format("%.2f", price);

            float wasPrice = convertPrice(shoeParentProduct.getWasPrice());
            // The was-price appears only when it is higher than the current price, with two
            // decimals as the price.
            if(wasPrice > price) {
                // For example, a price of 7999 and a was-price of 9999 give 79.99 and 99.99, so
                // "99.99" is inserted into the was_price resource string.
                String wasPriceCombinedWithStringForDisplaySettings = String.format(getContext().getString(R.string.was_price), String.format("%.2f", wasPrice));
                headerWasPrice.setText(wasPriceCombinedWithStringForDisplaySettings);
            }
        }

        headerPrice.setText(priceText);
    }

    private float convertPrice(int price) {
        return price / 100f;
    }

    /**
     * The confirmation overlay is hidden by a tap anywhere on it, by "continue shopping", or by
     * "view shopping bag".
     */
    private void initAddToBagConfirmation() {
        //dismiss the confirmation page when it is tapped
        addConfirmLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                addConfirmLayout.setVisibility(GONE);
            }
        });
        //dismiss the confirmation page if user clicks on "continue shopping"
        View closeConfirmation = findViewById(R.id.closeConfirmation);
        closeConfirmation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                addConfirmLayout.setVisibility(GONE);

            }
        });
        //navigate to the shopping bag if user clicks on "view shopping bag"
        View viewBag = findViewById(R.id.viewBag);
        viewBag.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is hidden before navigating, so it is already gone if the user comes
                // back to this page.
                addConfirmLayout.setVisibility(GONE);
                controller.navigateToBag();
            }
        });

    }

    private void initProdImagesPager() {
        // The pager starts with just the parent image. onColorSelected later replaces it with that
        // swatch's images.
        List<String> imageList = new LinkedList<>();
        imageList.add(shoeParentProduct.getParentImage());
        indicatedPager.setOnImgClickListener(new IndicatedViewPager.OnImageClickListener() {
            @Override
            public void onImageClick() {
                //zoom event
                Metrics.trackSection("Product View", shoeParentProduct.getRetailerProductId(), shoeParentProduct.getTitle(), "ZOOM");
            }
        });
        setPagerImageUrls(imageList);
    }

    private void initColorSelector() {
        HashMap<String, String> swatches = shoeParentProduct.getSwatches();
        // The listener is registered before the swatches and the first selection are set, so picks
        // made through the picker reach onColorSelected.
        swatchPicker.setGroupListener(this);
        swatchPicker.setSwatchUrls(swatches);
        selectFirstColor();
    }

    private void initProdDescBtns() {
        FrameLayout productInfoLayout = ((FrameLayout)findViewById(R.id.productInfoLayout));
        productInfoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.navigate().toProductDescription(shoeParentProduct.getProductDescription());
                //Product Information button event
                Metrics.trackSection("Product View", shoeParentProduct.getRetailerProductId(), shoeParentProduct.getTitle(), "Product Information");
            }
        });

        reviewLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the reviews screen only when at least one review exists; otherwise the tap
                // does nothing.
                if (productReviews != null && productReviews.getReviews() != null && !productReviews.getReviews().isEmpty()) {
                    Navigator.navigate().toReviews((ArrayList) productReviews.getReviews());

                    //reviews event
                    Metrics.trackSection("Product View", shoeParentProduct.getRetailerProductId(), shoeParentProduct.getTitle(), "Reviews");
                }
            }
        });

        FrameLayout sizeChartLayout = (FrameLayout) findViewById(R.id.sizeChartLayout);
        sizeChartLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.navigate().toSizeChart();
            }
        });

        //update review rating
        if (productReviews != null && productReviews.getAvgRating() != null) {
            double ratingD = productReviews.getAvgRating();
            float rating = (float) ratingD;

            // RatingBar snaps to half stars by default. A 0.01 step lets an average like 4.37 show
            // as a partial star instead of being rounded.
            reviewRating.setStepSize(0.01f);
            reviewRating.setRating(rating);
        }
    }

    private void initFooter() {
        addToBagLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap does nothing until a color and a size are both selected.
                if (addToBagActive) {
                    controller.addCurrProdToCart();

                    //add to cart event
                    Metrics.trackSection("Product View", shoeParentProduct.getRetailerProductId(), shoeParentProduct.getTitle(), "Add to Cart");
                }
            }
        });

        sizeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //a color must be selected before sizes can be shown; otherwise notify the user
                if (currSelectedSwatch == null) {
                    Toast.makeText(getContext(), getContext().getString(R.string.select_color_first), Toast.LENGTH_SHORT).show();
                } else {
                    int numOfColumnsForRecyclerView = 4;
                    // The sizes come from the currently selected swatch. The null check above
                    // ensures a swatch key is present.
                    List<String> sizes = shoeParentProduct.getSizes(currSelectedSwatch);
                    final SizesBottomSheet bottomSheetFragment = bottomSheetFragment(sizes, numOfColumnsForRecyclerView);
                    // The sheet is shown through the controller's fragment manager, so the
                    // controller must be set by the time this tap happens.
                    bottomSheetFragment.show(controller.getSupportFragmentManager(), bottomSheetFragment.getTag());

                    //size chart event
                    Metrics.trackSection("Product View", shoeParentProduct.getRetailerProductId(), shoeParentProduct.getTitle(), "Size Chart");
                }
            }
        });
    }

    @Override
    public void onSizeSelected(String size) {
        // The controller is notified before local state changes. The two update calls then read
        // the new size.
        controller.onSizeSelected(size);
        currSelectedSize = size;
        updateSizeButton();
        updateAddToBagButton();
    }

    @Override
    public void onColorSelected(String swatchKey) {
        controller.onColorSelected(swatchKey);
        currSelectedSwatch = swatchKey;
        // Sizes depend on the swatch, so changing color drops the chosen size. This turns Add to
        // Bag off until a size is picked again.
        currSelectedSize = null;

        // A null key means the color was deselected, so the pager goes back to the single parent
        // image.
        if (swatchKey != null) {
            List<String> images = shoeParentProduct.getImagesBySwatch(swatchKey);
            setPagerImageUrls(images);
        } else {
            //if no color is selected, switch back to the default product image
            List<String> imageList = new LinkedList<>();
            imageList.add(shoeParentProduct.getParentImage());
            setPagerImageUrls(imageList);
        }

        updateSizeButton();
        updateAddToBagButton();
    }

    private void updateSizeButton() {
        TextView sizeText = (TextView) sizeButton.findViewById(R.id.sizeTextView);

        // The label shows the size only when a color is also set; otherwise it shows the default
        // size string.
        if (currSelectedSize != null && currSelectedSwatch != null) {
            sizeText.setText(currSelectedSize);
        } else {
            //set Button back to default value when selections have been undone
            String sizeButton = getContext().getString(R.string.size);
            sizeText.setText(sizeButton);
        }
    }

    /**
     * The single place that sets addToBagActive, and it matches the button color to that state.
     */
    private void updateAddToBagButton() {
        int color;
        if (currSelectedSize != null && currSelectedSwatch != null) {
            addToBagActive = true;
            color = getContext().getResources().getColor(R.color.add_to_bag_bg_active);
        } else {
            addToBagActive = false;
            color = getContext().getResources().getColor(R.color.abb_to_bag_bg_inactive);
        }
        addToBagLayout.setBackgroundColor(color);
    }

    public void showAddToBagConfirmation() {
        addConfirmLayout.setVisibility(VISIBLE);
    }

    /**
     * Clears both selections, restores the parent image, deselects the picker and refreshes both
     * buttons, which leaves Add to Bag inactive.
     */
    public void resetSelection() {
        currSelectedSwatch = null;
        currSelectedSize = null;

        List<String> images = new LinkedList<>();
        images.add(shoeParentProduct.getParentImage());
        setPagerImageUrls(images);
        swatchPicker.deselect();

        updateSizeButton();
        updateAddToBagButton();
    }

    public void selectFirstColor() {
        // swatchPicker is null until initUI has run, so calling this earlier does nothing.
        if(swatchPicker != null) {
            swatchPicker.select(0);
        }
    }

    /**
     * Implemented by the host. It receives the selection and cart events and supplies the fragment
     * manager used to show the size sheet.
     */
    public interface Controller {
        void navigateToBag();
        void addCurrProdToCart();
        void onColorSelected(String swatchKey);
        void onSizeSelected(String size);
        FragmentManager getSupportFragmentManager();
    }
}
