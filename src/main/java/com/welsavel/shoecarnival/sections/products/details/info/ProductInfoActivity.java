package com.welsavel.shoecarnival.sections.products.details.info;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.app.layout.CpaDrawerLayout;
import com.welsavel.shoecarnival.sections.products.details.ProductDetailAPI;
import com.welsavel.shoecarnival.sections.products.ProductScreenFragment;

/**
 * A product's information on its own screen: the long description handed over as
 * {@code PARAM_PRODUCT_INFO} (it may hold HTML), shown by {@link ProductInfoFragment} under the
 * store's toolbar with a back arrow; it closes at once without extras.
 */
public class ProductInfoActivity extends MainActivity implements ProductDetailAPI {
    public static final String TAG = ProductInfoActivity.class.getCanonicalName();
    private static final String ERR_NO_INFO = "No product info found in intent extras.";
    protected AppToolBarService appToolBarService = AppToolBarService.getInstance();
    protected CpaDrawerLayout cpaDrawerLayout;

    protected final View.OnClickListener onUpClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cpaDrawerLayout = new CpaDrawerLayout(this, CpaDrawerLayout.ViewMode.STANDARD);
        setContentView(cpaDrawerLayout);
        setupNavigator();
        Bundle extras = getIntent().getExtras();
        // Without extras the error is logged and the screen finishes before any fragment is added.
        if (extras == null) {
            Log.e(TAG, ERR_NO_INFO);
            finish();
        } else {
            navigator.toProductDetailInfoFragment(extras);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied on every resume, not only at creation, so the locked drawers, fixed app bar,
        // back arrow and title hold whenever this screen returns to the front.
        configureNavigator();
    }

    @Override
    public void onBackPressed() {
        // The back key and the toolbar arrow take the same path.
        onUpOrBackPressed();
    }

    /**
     * These MainActivity steps do nothing here: no app rater, tutorial, start fragment or session
     * setup. The content comes only from toProductDetailInfoFragment.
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
        appToolBarService.setTitle(getString(R.string.product_info_title));
    }

    /**
     * The long description given as {@code PARAM_PRODUCT_INFO}, as formatted text.
     */
    public static class ProductInfoFragment extends ProductScreenFragment {

        public static ProductInfoFragment newInstance(Bundle bundle) {
            return withArguments(new ProductInfoFragment(), bundle);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.product_info_view, container, false);
            TextView text = (TextView) view.findViewById(R.id.productInfoText);
            Bundle args = getArguments();
            String info = args != null ? args.getString(Parameter.PARAM_PRODUCT_INFO.name()) : null;
            // Null arguments, a missing key and an empty string all show the placeholder text.
            if (TextUtils.isEmpty(info)) {
                text.setText(R.string.product_info_empty);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                text.setText(Html.fromHtml(info, Html.FROM_HTML_MODE_LEGACY));
            } else {
                text.setText(Html.fromHtml(info));
            }
            return view;
        }
    }
}
