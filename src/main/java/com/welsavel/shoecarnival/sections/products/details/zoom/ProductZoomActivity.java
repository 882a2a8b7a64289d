/*
 * Shows a full-screen, swipeable gallery of one child product's images with a strip of position
 * markers along the bottom. onCreate reads the ChildProduct parcel from the intent extras and
 * finishes the activity if it is missing. Otherwise configureViewPager builds the pager from the
 * product's image list, and configureTabIndicator then binds a sliding tab strip to that pager, so
 * the pager has to exist first. Each onResume locks both drawers, stops app bar scrolling, sets
 * the title and turns the up control into a close button that ends in onUpOrBackPressed. The
 * inherited initial fragment, session and app rater hooks are overridden to do nothing.
 */
package com.welsavel.shoecarnival.sections.products.details.zoom;

import android.annotation.SuppressLint;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.products.details.ProductDetailAPI;
import com.welsavel.shoecarnival.sections.products.details.models.ChildProduct;
import com.welsavel.shoecarnival.utils.Utility;
import com.welsavel.shoecarnival.widgets.slidingtab.SlidingTabAPI;
import com.welsavel.shoecarnival.widgets.slidingtab.SlidingTabLayout;

public class ProductZoomActivity extends MainActivity implements ProductDetailAPI, SlidingTabAPI {
    public static final String TAG = ProductZoomActivity.class.getCanonicalName();
    private static final String ERR_NO_PRODUCT = "No product found in intent extras.";
    /**
     * Shared instance from getInstance; here it is only used to set the screen title in
     * configureNavigator.
     */
    protected AppToolBarService appToolBarService = AppToolBarService.getInstance();
    /**
     * Assigned in onCreate before either configure method runs, and never null when they run
     * because a missing parcel returns early.
     */
    private ChildProduct childProduct;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the Product parcel from the intent
        Bundle extras = getIntent().getExtras();

        // Ensure there is a product to display in the product detail
        if (extras == null) {
            Log.e(TAG, ERR_NO_PRODUCT);
            finish();
        } else {
            // Extras without a product parcel close the screen as no extras do.
            childProduct = extras.getParcelable(Parameter.PARAM_PRODUCT.name());
            if (childProduct == null) {
                Log.e(TAG, ERR_NO_PRODUCT);
                finish();
                return;
            }
            // Order matters: configureTabIndicator passes viewPager to setViewPager, and viewPager
            // is only assigned inside configureViewPager.
            configureViewPager();
            configureTabIndicator();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the drawer locks, close button and title are applied again
        // after returning from another screen.
        configureNavigator();
    }

    /**
     * Gravity.LEFT and RIGHT are physical sides, so both drawers are locked whatever the layout
     * direction; the annotation silences the RTL lint warning for that.
     */
    @SuppressLint("RtlHardcoded")
    protected void configureNavigator() {
        this.navigator.lockDrawer(true, Gravity.LEFT);
        this.navigator.lockDrawer(true, Gravity.RIGHT);
        this.navigator.enableAppBarScroll(false);
        this.navigator.enableCloseButton(this.onUpClicked);
        appToolBarService.setTitle(getString(R.string.product_zoom));
    }

    /**
     * The close button and the system back key share one path, since both reach onUpOrBackPressed
     * through onBackPressed.
     */
    protected final View.OnClickListener onUpClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    public void onBackPressed() {
        onUpOrBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown on this screen.
        return false;
    }

    @Override
    protected void addInitialFragment() {
        return;
    }

    @Override
    protected void configureSession() {
        return;
    }

    @Override
    protected void startAppRater() {
        return;
    }

    protected void configureViewPager() {
        // Configure Viewpager
        viewPager = (ViewPager) findViewById(R.id.TabViewPager);
        // ViewPager keeps this many pages on each side of the current one. For example, on page 5
        // the pages 0 through 15 stay alive, so swiping back does not create those pages or load
        // their images again.
        viewPager.setOffscreenPageLimit(10);
        ProductZoomViewPagerAdapter adapter = new ProductZoomViewPagerAdapter(this, childProduct.getImages());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
    }

    protected void configureTabIndicator() {
        // Configure the sliding tab
        SlidingTabLayout layout = new SlidingTabLayout(this);
        // The tab view layout and the ids of its text and icon views are passed together, so the
        // strip can find those views inside each tab it builds.
        layout.setCustomTabView(R.layout.app_sliding_tab_view_item, R.id.tab_text_active, R.id.tab_icon_active);
        layout.setIndicatorPosition(1);

        // No underline under the selected tab
        layout.enableSelectedUnderline(false);

        layout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // The theme's colorPrimary is resolved on every call, following references, and
                // its data is returned as the indicator color for every position.
                TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);
                return typedValue.data;
            }

            @Override
            public int getInactiveColor(int position) {
                return R.color.appbarInactive;
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Bottom gravity inside the Content frame places the strip over the lower edge of the
        // images rather than above or below them.
        params.gravity = Gravity.BOTTOM;
        layout.setLayoutParams(params);

        // Keep the dots from going all the way to the left corner
        float dp10 = Utility.convertDpToPixel(10, this);
        layout.setPadding(Math.round(dp10), 0, 0, Math.round(dp10));

        FrameLayout frame = (FrameLayout) findViewById(R.id.Content);
        frame.addView(layout);
        // The strip is bound to the pager only after it has been added to the frame.
        layout.setViewPager(viewPager);
    }
}
