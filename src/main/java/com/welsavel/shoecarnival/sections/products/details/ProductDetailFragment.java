package com.welsavel.shoecarnival.sections.products.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsavel.sdk.list.ShoppingListManager;
import com.welsavel.sdk.list.request.ShoppingList;
import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.products.ProductScreenFragment;
import com.welsavel.shoecarnival.sections.products.details.models.ChildProduct;
import com.welsavel.shoecarnival.sections.products.details.models.ParentProduct;
import com.welsavel.shoecarnival.sections.products.details.variations.ProductVariationView;
import com.welsavel.shoecarnival.sections.products.search.filter.FilteredSearchEntry;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.utils.network.RequestCallbackFacade;

import java.lang.ref.WeakReference;

/**
 * The product detail of {@link ProductDetailActivity} ({@link ProductDetailView}): the product
 * given as {@code PARAM_PRODUCT} (a ParentProduct), or the search entry given as
 * {@code PARAM_SEARCH_PRODUCT} (its image) until then. The view's wish-list button adds the selected
 * child to the wish list or takes it off; the screen's add-to-bag button
 * ({@link AddToCartClickListener}) and the variation sheet add it to the bag.
 */
public class ProductDetailFragment extends ProductScreenFragment implements ProductDetailAPI, ProductDetailView.ClickListener {

    public static final String TAG = ProductDetailFragment.class.getSimpleName();

    /**
     * Read by {@link AddToCartClickListener}; held weakly so a listener outliving the screen does
     * not keep its view.
     */
    WeakReference<ProductDetailView> productDetailViewRef = new WeakReference<>(null);

    private ParentProduct product;
    private FilteredSearchEntry searchProduct;

    public static ProductDetailFragment newInstance(Bundle bundle) {
        return withArguments(new ProductDetailFragment(), bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = arguments();
        // Either may be absent. onViewCreated shows the search entry first and the product over
        // it, and shows an error only when both are missing.
        product = args.getParcelable(Parameter.PARAM_PRODUCT.name());
        searchProduct = args.getParcelable(Parameter.PARAM_SEARCH_PRODUCT.name());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.product_detail_fragment, container, false);
        ViewGroup detailContainer = (ViewGroup) root.findViewById(R.id.productDetailContainer);
        // Inflated, so that the view's onFinishInflate finds the content it merges in.
        ProductDetailView productDetailView = (ProductDetailView) LayoutInflater.from(requireActivity())
                .inflate(R.layout.product_detail_view, detailContainer, false);
        detailContainer.addView(productDetailView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        productDetailViewRef = new WeakReference<>(productDetailView);

        productDetailView.setClickListener(this);
        productDetailView.setAddToBagClickListener(new ProductVariationView.AddToBagClickListener() {
            @Override
            public void onClicked(boolean canAdd, ChildProduct childProduct) {
                // A variation sheet click sends the child only when it can be added. Otherwise, or
                // with no child, the add-to-bag error shows instead.
                if (canAdd && childProduct != null) {
                    onAddToCartClick(childProduct);
                } else {
                    showMessage(getString(R.string.product_detail_error_add_to_bag));
                }
            }
        });
        root.findViewById(R.id.addToBagButton).setOnClickListener(new AddToCartClickListener(this));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ProductDetailView productDetailView = productDetailViewRef.get();
        if (productDetailView == null) {
            return;
        }
        // The search entry goes first so its image shows at once; setProduct then fills in the
        // full product.
        if (searchProduct != null) {
            productDetailView.setTempProduct(searchProduct);
        }
        if (product != null) {
            productDetailView.setProduct(product);
        } else if (searchProduct == null) {
            productDetailView.showError();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes, so an AddToCartClickListener still held finds null instead
        // of the old view.
        productDetailViewRef.clear();
        super.onDestroyView();
    }

    /**
     * Adds the child to the wish list, or takes it off when it is there already.
     */
    @Override
    public void onWishListClick(ChildProduct childProduct) {
        ShoppingListManager manager = ShoppingListManager.getInstance();
        long grpid = childId(childProduct);
        // 0 stands for no usable id. Both this and a missing manager show the wish-list error
        // without sending a request.
        if (manager == null || grpid == 0L) {
            showMessage(getString(R.string.product_detail_error_wishlist));
            return;
        }
        // Membership is read only from the last fetched list. With none fetched, the child counts
        // as absent and is added.
        boolean inList = manager.getLastList() != null && manager.getLastList().contains(grpid);
        String title = product != null ? product.getName() : null;
        if (inList) {
            manager.removeItem(grpid, wishListCallback(R.string.wishlist_removed));
            // Tracked when the request is sent, not when it succeeds.
            Metrics.trackSection("Product View", String.valueOf(grpid), title, TRACK_WISHLIST_REMOVED);
        } else {
            manager.addItem(grpid, 1, wishListCallback(R.string.wishlist_added));
            Metrics.trackSection("Product View", String.valueOf(grpid), title, TRACK_WISHLIST_ADDED);
        }
    }

    @Override
    public void onAddToCartClick(ChildProduct childProduct) {
        long grpid = childId(childProduct);
        if (grpid == 0L) {
            showMessage(getString(R.string.product_detail_error_add_to_bag));
            return;
        }
        addToBag(grpid, R.string.product_detail_error_add_to_bag, new Runnable() {
            @Override
            public void run() {
                showMessage(getString(R.string.product_added_to_bag));
                Metrics.trackSection("Product View", String.valueOf(childProduct.getGrpid()), TRACK_CART_ADDED);
            }
        });
    }

    /**
     * The child's group id as a number, e.g. "40123" gives 40123. Long.parseLong throws for a null
     * or non-numeric group id, and then the child's own id is used. No child gives 0.
     */
    private static long childId(ChildProduct childProduct) {
        if (childProduct == null) {
            return 0L;
        }
        try {
            return Long.parseLong(childProduct.getGrpid());
        } catch (RuntimeException e) {
            return childProduct.getId();
        }
    }

    private SdkRequestCallback<ShoppingList> wishListCallback(final int doneMessage) {
        return new RequestCallbackFacade<ShoppingList>() {
            @Override
            public void onComplete(ShoppingList response) {
                // Messages only while the view is up; the request itself may finish after the
                // screen is gone.
                if (viewAlive) {
                    showMessage(getString(doneMessage));
                }
            }

            @Override
            public void onError(int errorCode, String message, Exception e) {
                if (viewAlive) {
                    showMessage(message, R.string.general_error);
                }
            }
        };
    }
}
