/*
 * Turns a list of shopping list items into view pager pages, one product detail view per item.
 * setList replaces the held items and tells the pager to refresh. getView inflates a detail view,
 * parses the item id as a number, asks the products module for that product and fills the view
 * when the response is OK, then attaches one shared add-to-bag listener. getCount reports how many
 * items are held, which sets the number of pages.
 */
package com.welsavel.shoecarnival.sections.wishlist;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.welsavel.sdk.catalog.request.product.Product;
import com.welsavel.sdk.list.request.ShoppingList;
import com.welsavel.shoecarnival.base.architecture.CpaApiManager;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.sections.checkout.CheckoutDataApi;
import com.welsavel.shoecarnival.sections.products.ProductsModuleDataApi;
import com.welsavel.shoecarnival.sections.products.details.ProductDetailView;
import com.welsavel.shoecarnival.sections.products.details.models.ChildProduct;
import com.welsavel.shoecarnival.sections.products.details.models.ParentProduct;
import com.welsavel.shoecarnival.sections.products.details.variations.ProductVariationView;
import com.welsavel.shoecarnival.widgets.ViewPagerAdapter;
import com.welsavel.shoecarnival.R;

import java.util.ArrayList;
import java.util.List;

public class WishListAdapter extends ViewPagerAdapter {

    /**
     * The adapter keeps its own copy, so later changes to the caller's list do not reach the pager
     * until setList is called again.
     */
    private final List<ShoppingList.Item> list = new ArrayList<>();

    private CpaApiManager cpaApi = CpaApiManager.getInstance();
    /**
     * Both modules are looked up from the singleton manager once per adapter, when its fields
     * initialize; the casts assume getModule returns an instance of the requested class.
     */
    private CheckoutDataApi bagDataApi = (CheckoutDataApi) cpaApi.getModule(CheckoutDataApi.class);
    private ProductsModuleDataApi productsModuleDataApi = (ProductsModuleDataApi) cpaApi.getModule(ProductsModuleDataApi.class);

    private LayoutInflater inflater;
    private Context context;

    public WishListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }

    public void setList(final List<ShoppingList.Item> newList) {
        // Clearing before adding makes this a full replacement; for example, passing three items
        // after five leaves getCount at three.
        list.clear();
        list.addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, ViewPager pager) {

        // The page is inflated without attaching to the pager; the pager's adapter base is left to
        // add it.
        final ProductDetailView view = (ProductDetailView) inflater.inflate(R.layout.product_detail_view, pager, false);
        ShoppingList.Item item = list.get(position);
        // The item id must be a decimal number that fits in a long, or parseLong throws
        // NumberFormatException and the page is not built.
        long id = Long.parseLong(item.getId());
        productsModuleDataApi.fetchProductInstance(id, new CpaApiResponseRecipient() {
            @Override
            public void onOperationComplete(@NonNull ResponseProtocol response) {

                // Only an OK response sets the product; any other status leaves the page as the
                // layout inflated it.
                if (ResponseProtocol.StatusCode.OK == response.getCode()) {
                    Product product = (Product) response.getBody();
                    view.setProduct(new ParentProduct(product));
                }
            }
        });
        view.setAddToBagClickListener(addToBagClickListener);
        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * As a field initializer this runs before the constructor body, so getView never sees it as
     * null, and every page shares the same instance.
     */
    ProductVariationView.AddToBagClickListener addToBagClickListener = new ProductVariationView.AddToBagClickListener() {
        @Override
        public void onClicked(boolean quickBuy, ChildProduct product) {

            String grpId = product.getGrpid();
        }
    };
}
