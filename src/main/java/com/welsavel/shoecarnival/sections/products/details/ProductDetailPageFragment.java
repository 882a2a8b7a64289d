package com.welsavel.shoecarnival.sections.products.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.welsavel.sdk.catalog.request.product.Product;
import com.welsavel.sdk.list.ShoppingListManager;
import com.welsavel.sdk.list.request.ShoppingList;
import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.sections.products.ProductsModuleDataApi;
import com.welsavel.shoecarnival.sections.products.ProductScreenFragment;
import com.welsavel.shoecarnival.sections.products.ProductsModules;
import com.welsavel.shoecarnival.sections.products.details.models.ShoeParentProduct;
import com.welsavel.shoecarnival.sections.products.details.review.ProductReviews;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.utils.network.RequestCallbackFacade;
import com.welsavel.shoecarnival.widgets.colorpicker.SwatchPicker;

import java.util.Map;

/**
 * A product's page ({@link ProductDetailPageView}): the product (looked up again by its group id
 * for its full data) with its reviews, its colours (each with its images and sizes), its info,
 * size chart and zoomed images; above it, share and the wish-list toggle. Add to bag sends the
 * child of the chosen colour and size to the cart.
 */
public class ProductDetailPageFragment extends ProductScreenFragment implements ProductDetailPageView.Controller, ProductDetailAPI {

    public static final String TAG = ProductDetailPageFragment.class.getSimpleName();

    private ProductsModuleDataApi productsApi;
    private Product product;
    private long productId;
    private ShoeParentProduct shoeParentProduct;
    private ProductDetailPageView pageView;
    private TextView wishlistButton;
    private View shareButton;
    private boolean inWishList;
    private boolean wishListBusy;
    private String selectedSwatch;
    private String selectedSize;

    /**
     * The bundle holds the product under {@code PARAM_PRODUCT} (a Product parcel) and/or its group
     * id under {@code PARAM_PRODUCT_ID}.
     */
    public static ProductDetailPageFragment newInstance(Bundle bundle) {
        return withArguments(new ProductDetailPageFragment(), bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = arguments();
        product = args.getParcelable(Parameter.PARAM_PRODUCT.name());
        // PARAM_PRODUCT_ID wins. Without it the parcel's id is used, and 0 when neither is given,
        // which toggleWishList refuses.
        productId = args.getLong(Parameter.PARAM_PRODUCT_ID.name(), product != null ? product.getId() : 0L);
        productsApi = ProductsModules.products();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.product_detail_page_fragment, container, false);
        shareButton = root.findViewById(R.id.shareButton);
        wishlistButton = (TextView) root.findViewById(R.id.wishlistToggleButton);
        ViewGroup pageContainer = (ViewGroup) root.findViewById(R.id.productPageContainer);
        pageView = new ProductDetailPageView(requireContext());
        pageView.setController(this);
        pageContainer.addView(pageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (product != null) {
                    Navigator.navigate().toShare(product);
                    Metrics.trackSection("Product View", String.valueOf(productId), product.getTitle(), "Share");
                }
            }
        });
        wishlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleWishList();
            }
        });
        // Draws the "add" state before any list is known; loadWishList corrects it.
        updateWishListButton();
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadProduct();
        loadWishList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Empty title until a product is known; loadProduct sets it again once fetched.
        AppToolBarService.getInstance().setTitle(product != null && product.getTitle() != null ? product.getTitle() : "");
    }

    @Override
    public void onDestroyView() {
        pageView = null;
        super.onDestroyView();
    }

    private void loadProduct() {
        Navigator.navigate().startLoading();
        productsApi.fetchProductInstance(productId, new CpaApiResponseRecipient() {
            @Override
            public void onOperationComplete(@NonNull ResponseProtocol response) {
                // Only a successful Product answer replaces the field, so a failed fetch falls
                // back to the product from the arguments. The error shows only when neither
                // exists.
                if (response.getCode().isSuccess() && response.getBody() instanceof Product) {
                    product = (Product) response.getBody();
                }
                // The product is kept even when the view is gone. Every early exit here stops the
                // loading indicator; on the normal path it stays on until the reviews answer.
                if (!viewAlive) {
                    Navigator.navigate().stopLoading();
                    return;
                }
                if (product == null) {
                    Navigator.navigate().stopLoading();
                    showMessage(getString(R.string.general_error));
                    return;
                }
                AppToolBarService.getInstance().setTitle(product.getTitle());
                loadReviews();
            }
        });
    }

    private void loadReviews() {
        productsApi.fetchProductReviews(productId, new CpaApiResponseRecipient() {
            @Override
            public void onOperationComplete(@NonNull ResponseProtocol response) {
                // Stopped whether or not the view is alive, ending the loading started in
                // loadProduct.
                Navigator.navigate().stopLoading();
                // Failed reviews do not block the page; it is shown with null reviews.
                ProductReviews reviews = response.getCode().isSuccess() && response.getBody() instanceof ProductReviews
                        ? (ProductReviews) response.getBody() : null;
                if (viewAlive) {
                    showProduct(reviews);
                }
            }
        });
    }

    private void showProduct(ProductReviews reviews) {
        try {
            shoeParentProduct = new ShoeParentProduct(product);
        } catch (RuntimeException e) {
            // The product lacks the retailer data a page is built from (its swatches and bullets).
            showMessage(getString(R.string.general_error));
            return;
        }
        shoeParentProduct.setParentImage(product.getDefaultImageUrl());
        shoeParentProduct.setWasPrice(wasPrice(product));
        // A page built again (back from a screen it opened) keeps the colour and size chosen;
        // a new page starts with its first colour.
        String chosenSwatch = selectedSwatch;
        String chosenSize = selectedSize;
        // The selection was copied above because setProduct may report its first colour through
        // onColorSelected, which overwrites the colour and clears the size.
        pageView.setProduct(shoeParentProduct);
        pageView.setProductReviews(reviews);
        restoreSelection(chosenSwatch, chosenSize);
        Metrics.trackSection("Product View", String.valueOf(productId), product.getTitle());
    }

    /**
     * Clicks the picker of the saved colour. The size is reapplied only if that colour is now the
     * selected one, since a size belongs to one colour.
     */
    private void restoreSelection(String swatch, String size) {
        ViewGroup pickers = swatch != null ? (ViewGroup) pageView.findViewById(R.id.colorPickerGroup) : null;
        for (int i = 0; pickers != null && i < pickers.getChildCount(); i++) {
            View child = pickers.getChildAt(i);
            // Only an unchecked picker is clicked; a checked one already shows the saved colour.
            if (child instanceof SwatchPicker && swatch.equals(((SwatchPicker) child).getSwatchKey())
                    && !((SwatchPicker) child).isChecked()) {
                ((SwatchPicker) child).click();
            }
        }
        if (size != null && swatch.equals(selectedSwatch)) {
            pageView.onSizeSelected(size);
        }
    }

    /**
     * The price before a sale (integer cents), from the retailer's "was_price"; 0 when none.
     */
    private static int wasPrice(Product product) {
        Map<String, Object> data = product.getSupplementalData();
        Object wasPrice = data != null ? data.get("was_price") : null;
        // Any Number is cut to an int: 5999.0 gives 5999. A null map, a missing key or a
        // non-number gives 0.
        return wasPrice instanceof Number ? ((Number) wasPrice).intValue() : 0;
    }

    // ---- the wish list ----

    private void loadWishList() {
        ShoppingListManager manager = ShoppingListManager.getInstance();
        if (manager == null) {
            // With no manager there is no wish list: the button is hidden and no request is made.
            wishlistButton.setVisibility(View.GONE);
            return;
        }
        if (manager.getLastList() != null) {
            // The cached membership shows at once; the fetch below brings it up to date.
            inWishList = manager.getLastList().contains(productId);
            updateWishListButton();
        }
        // A null message keeps this refresh silent, on success and on error alike.
        manager.fetchShoppingList(wishListCallback(null));
    }

    private void toggleWishList() {
        ShoppingListManager manager = ShoppingListManager.getInstance();
        // wishListBusy drops taps while a request is out; either callback clears it.
        if (manager == null || wishListBusy || productId == 0L) {
            return;
        }
        wishListBusy = true;
        String title = product != null ? product.getTitle() : null;
        // Adds or removes by the last known state. The button then shows the state from the
        // answer, not a local flip.
        if (inWishList) {
            manager.removeItem(productId, wishListCallback(getString(R.string.wishlist_removed)));
            Metrics.trackSection("Product View", String.valueOf(productId), title, TRACK_WISHLIST_REMOVED);
        } else {
            manager.addItem(productId, 1, wishListCallback(getString(R.string.wishlist_added)));
            Metrics.trackSection("Product View", String.valueOf(productId), title, TRACK_WISHLIST_ADDED);
        }
    }

    private SdkRequestCallback<ShoppingList> wishListCallback(final String doneMessage) {
        return new RequestCallbackFacade<ShoppingList>() {
            @Override
            public void onComplete(ShoppingList response) {
                // Cleared even with the view gone, so a later view of this fragment is not left
                // blocked.
                wishListBusy = false;
                if (response != null) {
                    // A null answer keeps the previous state.
                    inWishList = response.contains(productId);
                }
                if (viewAlive) {
                    updateWishListButton();
                    if (doneMessage != null) {
                        showMessage(doneMessage);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String message, Exception e) {
                wishListBusy = false;
                if (viewAlive && doneMessage != null) {
                    showMessage(message, R.string.general_error);
                }
            }
        };
    }

    private void updateWishListButton() {
        if (wishlistButton != null) {
            wishlistButton.setText(inWishList ? R.string.wishlist_remove : R.string.wishlist_add);
            wishlistButton.setSelected(inWishList);
        }
    }

    // ---- ProductDetailPageView.Controller ----

    @Override
    public void navigateToBag() {
        Navigator.navigate().toBag();
    }

    @Override
    public void addCurrProdToCart() {
        // onColorSelected clears the size, so after each colour change a size must be picked again
        // before a child is found.
        Product.Child child = shoeParentProduct != null ? shoeParentProduct.getChild(selectedSwatch, selectedSize) : null;
        if (child == null) {
            showMessage(getString(R.string.product_detail_error_add_to_bag));
            return;
        }
        addToBag(child.getId(), R.string.product_detail_error_add_to_bag, new Runnable() {
            @Override
            public void run() {
                pageView.showAddToBagConfirmation();
            }
        });
    }

    @Override
    public void onColorSelected(String swatchKey) {
        selectedSwatch = swatchKey;
        selectedSize = null;
    }

    @Override
    public void onSizeSelected(String size) {
        selectedSize = size;
    }

    @Override
    public FragmentManager getSupportFragmentManager() {
        // Fragments the page opens are nested in this fragment and go with it.
        return getChildFragmentManager();
    }
}
