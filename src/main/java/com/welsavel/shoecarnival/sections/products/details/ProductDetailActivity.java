/*
 * Hosts the product detail screen inside a collapsing drawer layout. It reads a ParentProduct from
 * the intent extras and closes itself when that parcel is missing. Otherwise it hands the whole
 * extras bundle to the navigator and fills the collapsing toolbar header with the product's title
 * and price. On every resume it locks both drawers, turns off app-bar scrolling and routes the up
 * arrow through the same path as the back button.
 */
package com.welsavel.shoecarnival.sections.products.details;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.app.layout.CpaDrawerLayout;
import com.welsavel.shoecarnival.sections.products.details.models.ChildProduct;
import com.welsavel.shoecarnival.sections.products.details.models.ParentProduct;
import com.welsavel.shoecarnival.sections.products.search.filter.FilteredSearchEntry;

public class ProductDetailActivity extends MainActivity implements ProductDetailAPI {
    /**
     * Extras key for the required ParentProduct parcel read in onCreate.
     */
    public static final String PARAM_PRODUCT = "PARAM_PRODUCT";
    public static final String PARAM_SEARCH_PRODUCT = "PARAM_SEARCH_PRODUCT";
    public static final String TAG = ProductDetailActivity.class.getCanonicalName();
    private static final String ERR_NO_PRODUCT = "No product found in intent extras.";
    protected AppToolBarService appToolBarService = AppToolBarService.getInstance();
    protected CpaDrawerLayout cpaDrawerLayout;

    /**
     * Sends the toolbar up arrow to onBackPressed, so up and back both end in onUpOrBackPressed.
     */
    protected final View.OnClickListener onUpClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cpaDrawerLayout = new CpaDrawerLayout(this, CpaDrawerLayout.ViewMode.COLLAPSE);
        setContentView(cpaDrawerLayout);
        setupNavigator();
        Bundle extras = getIntent().getExtras();
        // With no extras at all, the screen logs the error and finishes without building a header.
        if (extras == null) {
            Log.e(TAG, ERR_NO_PRODUCT);
            finish();
        } else {
            ParentProduct product = extras.getParcelable(PARAM_PRODUCT);
            if (product == null) {
                Log.e(TAG, ERR_NO_PRODUCT);
                finish();
                return;
            }
            FilteredSearchEntry searchProduct =  extras.getParcelable(PARAM_SEARCH_PRODUCT);
            // The whole extras bundle is passed on, not just the product parcel, so the navigator
            // sees every key the caller supplied.
            navigator.toProductDetail(extras);
            // Extras may exist without a product parcel; that case closes the screen above, so
            // setupHeader always receives a product.
            setupHeader(product);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on each resume, not only on create, so the drawer locks, scroll setting, up arrow
        // and empty title are applied again whenever the screen returns to the front.
        configureNavigator();
    }

    @Override
    public void onBackPressed() {
        onUpOrBackPressed();
    }

    /**
     * Overrides the base-class hooks with empty bodies, so this screen runs none of those start-up
     * steps.
     */
    @Override
    protected void startAppRater() {

    }

    @Override
    protected void showTutorial() {

    }

    @Override
    protected void addInitialFragment() {

    }

    @Override
    protected void configureSession() {

    }

    protected void configureNavigator() {
        navigator.lockDrawer(true, Gravity.LEFT);
        navigator.lockDrawer(true, Gravity.RIGHT);
        navigator.enableAppBarScroll(false);
        navigator.enableBackArrow(onUpClicked);
        // The title is cleared because the product title appears in the inflated header instead.
        appToolBarService.setTitle("");
    }

    public void setupHeader(ParentProduct product){
        ViewGroup container = (ViewGroup) findViewById(R.id.CollapsingToolbarContentLayout);
        // Passing the container as root attaches the header to it and returns the container, so
        // the lookups below search the container's whole tree.
        View headerView = getLayoutInflater().inflate(R.layout.product_detail_toolbar_header, container);
        TextView title = (TextView) headerView.findViewById(R.id.productHeaderTitle);
        TextView colorSelected = (TextView) headerView.findViewById(R.id.productHeaderColor);
        TextView price = (TextView) headerView.findViewById(R.id.productHeaderPrice);
        //if the product is on sale, display that on the header price
        Util.showSale(product, price);
        //get the selected child product, falling back to the first one
        ChildProduct child = Util.getChildWithSameId(product);
        if(child == null)
            child = Util.getFirstChild(product);
        title.setText(product.getTitle());
        // Cents, shown in dollars as the page shows them.
        String prices = "$" + String.format("%.2f", product.getPrice() / 100f);
        // For example, a getPrice of 4999 becomes 49.99f and displays as "$49.99". The formatting
        // uses the default locale's decimal separator.
        price.setText(prices);
    }
}
