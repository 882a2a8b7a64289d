/*
 * A process-wide navigation hub that moves the app between screens and keeps the toolbar, drawers
 * and back stack in step with those moves. Many to* methods build a Bundle of arguments and pass a
 * new fragment to addFragment, which posts a replace-and-back-stack transaction to the main
 * thread; the others start activities from the currently held activity. For each hosting activity,
 * buildNavigator must run first: it creates the main-thread Handler that post relies on, stores
 * the activity weakly, and has configure wire the drawer toggle, inbox icon, drawer controllers
 * and fragment manager. A shared paused flag, true until setIsActivityPaused(false), makes the
 * guarded navigation calls do nothing. A section stored by finishAndGo or toMainThenSection is
 * opened the next time configure runs, and product sharing and activity results also pass through
 * this object's state.
 */
package com.welsavel.shoecarnival;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.welsavel.sdk.catalog.request.product.Product;
import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.sdk.events.request.Event;
import com.welsavel.sdk.moments.Moment;
import com.welsavel.sdk.review.AppReview;
import com.welsavel.shoecarnival.app.drawers.navigation.DefaultNavigationDrawerController;
import com.welsavel.shoecarnival.app.drawers.navigation.NavigationDrawerView;
import com.welsavel.shoecarnival.app.drawers.utility.DefaultUtilityDrawerController;
import com.welsavel.shoecarnival.app.drawers.utility.UtilityDrawerView;
import com.welsavel.shoecarnival.app.layout.CpaDrawerLayout;
import com.welsavel.shoecarnival.base.ViewFragment;
import com.welsavel.shoecarnival.features.appfeedback.EndFeedbackView;
import com.welsavel.shoecarnival.features.appfeedback.FeedbackActivity;
import com.welsavel.shoecarnival.features.config.CpaAppConfig;
import com.welsavel.shoecarnival.features.config.data.AppDataConfigLinks;
import com.welsavel.shoecarnival.features.config.data.DataConfigLinks;
import com.welsavel.shoecarnival.navigation.StatefulNavItem;
import com.welsavel.shoecarnival.sections.LoadingContract;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.sections.account.contactus.ContactUsFragment;
import com.welsavel.shoecarnival.sections.account.landing.AccountLandingFragment;
import com.welsavel.shoecarnival.sections.account.login.AccountLoginFragment;
import com.welsavel.shoecarnival.sections.account.models.Account;
import com.welsavel.shoecarnival.sections.account.register.RegisterFragment;
import com.welsavel.shoecarnival.sections.account.shoeperks.RewardsProgramDetailsFragment;
import com.welsavel.shoecarnival.sections.account.shoeperks.ScanBarcodeFragment;
import com.welsavel.shoecarnival.sections.account.shoeperks.ShoePerksWebViewFragment;
import com.welsavel.shoecarnival.sections.checkout.CheckoutActivity;
import com.welsavel.shoecarnival.sections.checkout.addressverification.AddressVerificationFragment;
import com.welsavel.shoecarnival.sections.checkout.login.LoginModalFragment;
import com.welsavel.shoecarnival.sections.checkout.options.OptionItem;
import com.welsavel.shoecarnival.sections.checkout.options.OptionsActivity;
import com.welsavel.shoecarnival.sections.checkout.orderconfirmation.OrderConfirmationFragment;
import com.welsavel.shoecarnival.sections.checkout.payment.PaymentFragment;
import com.welsavel.shoecarnival.sections.checkout.pickupinfo.PickupInfoFragment;
import com.welsavel.shoecarnival.sections.checkout.pickupstore.PickupFragment;
import com.welsavel.shoecarnival.sections.checkout.revieworder.ReviewOrderFragment;
import com.welsavel.shoecarnival.sections.checkout.shipping.ShippingFragment;
import com.welsavel.shoecarnival.sections.designguide.DesignGuideFragment;
import com.welsavel.shoecarnival.sections.events.collection.EventCollectionFragment;
import com.welsavel.shoecarnival.sections.events.details.EventDetailsActivity;
import com.welsavel.shoecarnival.sections.home.HomeFragment;
import com.welsavel.shoecarnival.sections.inbox.NotificationInboxFragment;
import com.welsavel.shoecarnival.sections.moments.MomentsApi;
import com.welsavel.shoecarnival.sections.moments.MomentsFragment;
import com.welsavel.shoecarnival.sections.moments.add.AddMomentsFragment;
import com.welsavel.shoecarnival.sections.moments.details.MomentDetailsFragment;
import com.welsavel.shoecarnival.sections.products.collection.ProductCollectionFragment;
import com.welsavel.shoecarnival.sections.products.details.ProductDetailAPI;
import com.welsavel.shoecarnival.sections.products.details.ProductDetailActivity;
import com.welsavel.shoecarnival.sections.products.details.ProductDetailFragment;
import com.welsavel.shoecarnival.sections.products.details.ProductDetailPageFragment;
import com.welsavel.shoecarnival.sections.products.details.info.ProductInfoActivity;
import com.welsavel.shoecarnival.sections.products.details.models.ParentProduct;
import com.welsavel.shoecarnival.sections.products.details.review.ProductReviewsFragment;
import com.welsavel.shoecarnival.sections.products.details.review.Review;
import com.welsavel.shoecarnival.sections.products.details.reviews.ReviewsFragment;
import com.welsavel.shoecarnival.sections.products.details.textfragments.ProductInfoFragment;
import com.welsavel.shoecarnival.sections.products.details.textfragments.SizeChartFragment;
import com.welsavel.shoecarnival.sections.products.details.zoom.ProductZoomActivity;
import com.welsavel.shoecarnival.sections.products.details.zoom.ZoomedImageFragment;
import com.welsavel.shoecarnival.sections.promos.collection.CouponsCollectionFragment;
import com.welsavel.shoecarnival.sections.promos.collection.promoitem.CouponItem;
import com.welsavel.shoecarnival.sections.promos.detail.CouponDetailFragment;
import com.welsavel.shoecarnival.sections.promos.wheel.WheelOfSavingsFragment;
import com.welsavel.shoecarnival.sections.social.SocialFragment;
import com.welsavel.shoecarnival.sections.stores.StoresFragment;
import com.welsavel.shoecarnival.sections.tutorial.ShoeTutorialFragment;
import com.welsavel.shoecarnival.sections.webview.WebViewApi;
import com.welsavel.shoecarnival.sections.webview.WebViewFragment;
import com.welsavel.shoecarnival.sections.wishlist.WishListFragment;
import com.welsavel.shoecarnival.utils.SharedPrefUtils;
import com.welsavel.shoecarnival.utils.metrics.Metrics;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An enum with a single constant gives one instance for the whole process, created on first use.
 * Its state lives partly in instance fields and partly in static fields, and every activity that
 * calls buildNavigator overwrites both.
 */
public enum Navigator {

    INSTANCE;

    /**
     * Held weakly so the singleton does not keep a finished activity from being collected. Once
     * the activity is gone, get() returns null, which is why most callers check the result. Each
     * buildNavigator call replaces this reference.
     */
    private static WeakReference<Activity> actRef = new WeakReference<>(null);
    /**
     * Created once, on the main looper, by the first buildNavigator call. post and postDelayed use
     * it without a null check, so they need buildNavigator to have run first.
     */
    private static Handler uiHandler;
    /**
     * Starts true, so posted fragment changes, back, finish, finishAndGo, toMainThenSection and
     * the menu refresh all do nothing until setIsActivityPaused(false) is called. It is atomic so
     * that a value written on one thread is seen by runnables that read it on the main thread.
     */
    private static final AtomicBoolean isActivityPaused = new AtomicBoolean(true);
    /**
     * The section to open after the next configure. finishAndGo and toMainThenSection set it, and
     * configure clears it once the section has been opened.
     */
    private Section pendingSection;
    private AccountService accountService = AccountService.getInstance();
    private BarcodeHandler barcodeHandler = new BarcodeHandler();
    private ActionBarDrawerToggle abToggle;
    private LinkedList<StatefulNavItem> navItems = new LinkedList<>();
    /**
     * Taken from the FragmentActivity passed to configure. If the next activity is not a
     * FragmentActivity, the previous manager is kept.
     */
    private FragmentManager fragMngr;

    /**
     * The container view id passed to configure; each addFragment call replaces whatever fragment
     * currently sits in this container.
     */
    private int fragmentContainerId;
    private CpaDrawerLayout drawerLayout;
    private Toolbar toolbar;
    private View inboxMenuIcon;
    private View scanMenuIcon;
    private View bagMenuIcon;
    private TabLayout tabLayout;
    /**
     * The last handler given to startActivityForResult. It receives every forwarded result until a
     * later call replaces it.
     */
    private ActivityResultHandler activityResultHandler;

    /**
     * Both controllers are assigned only when the drawer supplies the matching view. A configure
     * call without those views therefore leaves the previous controllers in place.
     */
    private DefaultNavigationDrawerController navigationDrawerController;
    private DefaultUtilityDrawerController utilityDrawerController;

    /**
     * The product waiting to be shared. toShare sets it and shareCurrentProduct reads it, so it
     * survives the round trip through a storage permission request.
     */
    Product productToShare;

    /**
     * Rejects a null activity with IllegalArgumentException. The handler and the weak reference
     * are set before configure runs, so the stopLoading and toSection calls made inside configure
     * reach the new activity.
     */
    public static Navigator buildNavigator(Activity act, Toolbar mainToolbar, CpaDrawerLayout drawer, int fragmentViewId) {
        if (act == null) {
            throw new IllegalArgumentException();
        }
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        actRef = new WeakReference<>(act);
        Navigator.INSTANCE.configure(act, mainToolbar, drawer, fragmentViewId);
        return INSTANCE;
    }

    /**
     * Returns the same singleton without configuring it. It is usable only after some
     * buildNavigator call has set up the activity and the handler.
     */
    public static Navigator navigate() {
        return Navigator.INSTANCE;
    }

    /**
     * The value gates the navigation calls listed at the isActivityPaused field; setting it true
     * drops them, while setting it false lets them run again.
     */
    public void setIsActivityPaused(boolean isPaused) {
        isActivityPaused.set(isPaused);
    }

    public boolean activityIsPaused() {
        return isActivityPaused.get();
    }

    /**
     * Queues r to run on the main thread after the current message finishes, so even a call made
     * from the main thread runs later rather than inline.
     */
    public static void post(Runnable r) {
        uiHandler.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        uiHandler.postDelayed(r, delayMillis);
    }

    /**
     * Posted so it can be called from any thread; the visibility change happens on the main thread
     * after any work already queued.
     */
    public void disableNavigationDrawer() {
        post(new Runnable() {
            @Override
            public void run() {
                drawerLayout.setVisibility(View.GONE);
            }
        });
    }

    public void enableNavigationDrawer() {
        post(new Runnable() {
            @Override
            public void run() {
                drawerLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The order of steps matters. resetNavigator first stops the loading indicator on the held
     * activity. The drawer and toolbar are stored before the controllers and the toggle are built
     * from them. fragMngr and fragmentContainerId are set before a pending section opens, because
     * toSection posts transactions that use both.
     */
    public void configure(Activity act, Toolbar mainToolbar, CpaDrawerLayout drawer, int fragmentViewId) {
        resetNavigator();
        drawerLayout = drawer;
        toolbar = mainToolbar;
        configureTopTierControllers();
        // Without a drawer, the tab layout and the drawer toggle are not rebuilt and keep whatever
        // values earlier configure calls left.
        if (drawerLayout != null) {
            tabLayout = (TabLayout) drawer.findViewById(R.id.TabLayout);
            setupDefaultNavigator(act, toolbar);
        }

        if (act instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) act;
            fragMngr = fragmentActivity.getSupportFragmentManager();
        }
        fragmentContainerId = fragmentViewId;
        // For example, after finishAndGo(section) has finished one activity, the next activity's
        // buildNavigator reaches this point and opens that section's nav id; for the stores id,
        // that means toStoresList. The field is then cleared so later configure calls do not
        // reopen it.
        if (pendingSection != null) {
            toSection(act, pendingSection.getNavId());
            pendingSection = null;
        }
    }

    /**
     * With a null drawer, neither controller is assigned. Each controller is also skipped when its
     * view is missing.
     */
    private void configureTopTierControllers() {
        if (drawerLayout != null) {
            NavigationDrawerView navigationDrawerView = drawerLayout.getNavigationDrawer();
            if (navigationDrawerView != null) {
                navigationDrawerController = new DefaultNavigationDrawerController(navigationDrawerView);
            }
            UtilityDrawerView utilityDrawerView = drawerLayout.getUtilityDrawerView();
            if (utilityDrawerView != null) {
                utilityDrawerController = new DefaultUtilityDrawerController(utilityDrawerView);
            }
        }
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    /**
     * Needs a held activity, because getActivity returns null when there is none.
     */
    public Resources getResources() {
        return getActivity().getResources();
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return this.abToggle;
    }

    public AppToolBarService getAppToolBarService() {
        return AppToolBarService.getInstance();
    }

    /**
     * Returns null when no activity is held, when the activity is not an AppCompatActivity, or
     * when it has no support action bar set.
     */
    public ActionBar getActionBar() {
        ActionBar actionBar = null;
        Activity activity = getActivity();
        if (activity != null) {
            if (activity instanceof AppCompatActivity) {
                AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
                actionBar = appCompatActivity.getSupportActionBar();
            }
        }
        return actionBar;
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    /**
     * Only stops the loading indicator of the held activity. The drawer, toolbar and fragment
     * state are overwritten by configure afterwards, not cleared here.
     */
    protected void resetNavigator() {
        stopLoading();
    }

    /**
     * syncState makes the toolbar icon match whether the drawer is open. Adding the toggle as a
     * drawer listener lets it follow drawer slides, opens and closes. configureMenuIcons reads
     * from the toolbar, so a toolbar must be present whenever a drawer is.
     */
    protected void setupDefaultNavigator(Activity act, Toolbar toolbar) {
        this.abToggle = new ActionBarDrawerToggle(act,
                this.drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        this.abToggle.syncState();
        this.drawerLayout.addDrawerListener(this.abToggle);
        configureMenuIcons();
    }

    /**
     * The inbox icon opens the notifications inbox through the normal fragment path. If the
     * toolbar has no such view, the field stays null and getIcon returns null.
     */
    private void configureMenuIcons() {
        inboxMenuIcon = this.toolbar.findViewById(R.id.inboxMenuIcon);

        if (inboxMenuIcon != null) {
            inboxMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toNotificationsInbox();
                }
            });
        }
    }

    /**
     * true swaps the drawer icon for a close icon that calls back(); false restores the menu icon
     * and its drawer behaviour.
     */
    public void showCloseButton(boolean enable) {
        if (enable) {
            enableCloseButton(backOnClick);
        } else {
            showDefaultButton();
        }
    }

    /**
     * Turning off the drawer indicator makes the toggle show the given up indicator. Toolbar
     * navigation clicks then go to the listener instead of opening the drawer.
     */
    public void enableCloseButton(View.OnClickListener backOnClick) {
        abToggle.setDrawerIndicatorEnabled(false);
        abToggle.setHomeAsUpIndicator(R.drawable.appbar_close);
        abToggle.setToolbarNavigationClickListener(backOnClick);
    }

    /**
     * Shared by showCloseButton and showBackArrow, so both icons pop one back stack entry through
     * back(), including its paused check and its finish-on-last-entry rule.
     */
    private final View.OnClickListener backOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            back();
        }
    };

    /**
     * Clearing the listener hands toolbar navigation clicks back to the toggle, which opens the
     * drawer. It also makes the drawer visible again in case disableNavigationDrawer hid it; that
     * step is posted, so it happens slightly later.
     */
    public void showDefaultButton() {
        abToggle.setDrawerIndicatorEnabled(true);
        abToggle.setHomeAsUpIndicator(R.drawable.appbar_menu);
        abToggle.setToolbarNavigationClickListener(null);
        enableNavigationDrawer();
    }

    public void showBackArrow(boolean enable) {
        if (enable) {
            enableBackArrow(backOnClick);
        } else {
            showDefaultButton();
        }
    }

    /**
     * Same as enableCloseButton apart from the icon, which here is a white back arrow.
     */
    public void enableBackArrow(View.OnClickListener backOnClick) {
        abToggle.setDrawerIndicatorEnabled(false);
        abToggle.setHomeAsUpIndicator(R.drawable.appbar_arrow_back_white);
        abToggle.setToolbarNavigationClickListener(backOnClick);
    }

    /**
     * Builds a custom toast from app_toast_layout with the given message and shows it below the
     * app bar. Nothing is shown when no activity is held, because the vertical offset is measured
     * from that activity's app bar.
     */
    public void displayToast(Context context, View contentView, String message) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

        ViewGroup containerParent = (ViewGroup)contentView.findViewById(R.id.customToast);
        // With a non-null parent, inflate attaches the layout and returns that parent. With a null
        // parent, it returns the new layout unattached. Either way, the returned view becomes the
        // toast's view.
        View toastLayout = inflater.inflate(R.layout.app_toast_layout, containerParent);

        TextView toastMessage = (TextView) toastLayout.findViewById(R.id.toastTextView);
        toastMessage.setText(message);

        Toast toast = new Toast(context);

        toast.setView(toastLayout);

        if (getActivity() != null) {

            // The offset is one and a half app bar heights; for example, an app bar 112 pixels
            // tall gives 112 + 56 = 168 pixels below the top. A height of 0, as before layout,
            // puts the toast at the very top.
            int appBarHeight = getActivity().findViewById(R.id.AppBarLayout).getHeight();
            int toastYspacing = appBarHeight + (appBarHeight / 2);
            toast.setGravity(Gravity.TOP, 0, toastYspacing);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Returns null when no activity was ever held or when it has been collected.
     */
    public Activity getActivity() {
        Activity activity = actRef.get();
        if (activity == null) {
            activity = null;
        }
        return activity;
    }

    /**
     * Only the inbox icon is tracked; any other id, or a toolbar without that icon, gives null.
     */
    public View getIcon(int viewId) {
        View icon;
        switch (viewId) {
            case R.id.inboxMenuIcon:
                icon = this.inboxMenuIcon;
                break;
            default:
                icon = null;
        }
        return icon;
    }

    /**
     * Does nothing when no activity is held. Otherwise it changes the scroll flags on the app bar
     * child that holds the toolbar.
     */
    public void enableAppBarScroll(boolean enable) {

        Activity act = actRef.get();

        if (act != null) {

            AppBarLayout.LayoutParams params = null;

            // The collapsing may only be added if the toolbar param type is set to the values
            // AppBarLayout.LayoutParams or CollapsingToolbarLayout.LayoutParams.
            if (toolbar.getLayoutParams() instanceof AppBarLayout.LayoutParams) {
                params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
            } else if (toolbar.getLayoutParams() instanceof CollapsingToolbarLayout.LayoutParams) {

                // Here the toolbar sits inside a collapsing layout, so the flags go on that
                // layout's own AppBarLayout params, found by id in the activity.
                CollapsingToolbarLayout view = (CollapsingToolbarLayout) act.findViewById(R.id.CollapsingToolbarLayout);
                params = (AppBarLayout.LayoutParams) view.getLayoutParams();
            }

            if (enable) {
                // When set, the header is visible only when the drag direction is down.
                params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            } else {
                // With no flags set, the app bar stays fixed while content scrolls.
                params.setScrollFlags(0); // off
            }
        }
    }

    /**
     * collapseMode is expected to be one of CollapsingToolbarLayout.LayoutParams' COLLAPSE_MODE
     * constants. When the toolbar is not inside a CollapsingToolbarLayout, only an error is
     * logged.
     */
    public void enableAppBarCollapse(int collapseMode) {
        if (!(toolbar.getLayoutParams() instanceof CollapsingToolbarLayout.LayoutParams)) {

            Log.e("ERROR", "No parameters found for CollapsingToolbarLayout in toolbar.");
        } else {
            CollapsingToolbarLayout.LayoutParams params = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
            params.setCollapseMode(collapseMode);
        }
    }

    /**
     * Locked closed keeps the drawer on the given side shut and stops it being swiped open;
     * unlocked restores normal opening. The gravity picks the side, for example Gravity.START for
     * the left drawer in left-to-right layouts.
     */
    public void lockDrawer(boolean lock, int gravity) {
        if (lock) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, gravity);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, gravity);
        }
    }

    protected void setRightNavigationItemListeners(NavigationView navigationView) {
    }

    public void toggleInStoreAlerts(boolean beaconsEnabled) {
        if (beaconsEnabled) {
            enableBeacons();
        } else {
            disableBeacons();
        }
    }

    /**
     * Stores 1 under BEACON_KEY so the choice persists. MainActivity is told to register only when
     * it is the held activity; otherwise only the preference changes.
     */
    public void enableBeacons() {
        SharedPrefUtils.storeLong("BEACON_KEY", 1L);

        Activity activity = actRef.get();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).registerBeacon(true);
        }
    }

    /**
     * The reverse of enableBeacons: it stores 0 under the same key and asks MainActivity, when
     * held, to unregister.
     */
    public void disableBeacons() {
        SharedPrefUtils.storeLong("BEACON_KEY", 0L);

        Activity activity = actRef.get();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).registerBeacon(false);
        }
    }

    /**
     * Does nothing when no activity is held. The metric is recorded only after the settings screen
     * has been launched.
     */
    public void openPushNotificationSystemScreen() {
        if (getActivity() != null) {
            Intent intent = new Intent();
            // The extras name this app's package and uid, so the notification settings screen
            // opens for this app rather than the general list.
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", getActivity().getPackageName());
            intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
            getActivity().startActivity(intent);

            Metrics.trackSection("Menu", "Push");

        }
    }

    /**
     * Opens the system location settings screen; the metric follows the launch, and both are
     * skipped when no activity is held.
     */
    public void openLocationServicesSystemScreen() {
        if (getActivity() != null) {

            final Intent locationServiceSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            getActivity().startActivity(locationServiceSettingsIntent);

            Metrics.trackSection("Menu", "Location");
        }
    }

    /**
     * Posted, and the paused flag is read when the runnable runs, so a refresh queued just before
     * pausing is dropped.
     */
    public void updateMenuWithAccountStatus() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!isActivityPaused.get()) {

                    Activity activity = actRef.get();
                    // The email header and the hidden login state need both a login and a held
                    // activity. A logged-in user with no held activity falls to the else branch
                    // and gets the title text and the login state.
                    if (accountService.isLoggedIn() && activity != null) {
                        Account account = accountService.getCurrentAccount();
                        String email = account.getEmail();
                        activity.getResources();
                        drawerLayout.setNavigationHeaderText(email);
                        showLoginPopupState(false);

                    } else {
                        drawerLayout.setNavigationHeaderText(R.string.accountTitle);
                        showLoginPopupState(true);
                    }
                }
            }
        });
    }

    /**
     * All fragment screens funnel through here. The transaction is built and committed later on
     * the main thread, so it always runs after whatever is already queued.
     */
    private <T extends Fragment> void addFragment(final T fragment) {

        post(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs, not when it is queued, so a transition queued
                // just before a pause is dropped rather than deferred.
                if (!isActivityPaused.get()) {
                    getAppToolBarService().restoreActionBar();

                    // fragMngr and fragmentContainerId come from the last configure call, so this
                    // needs a configured FragmentActivity.
                    FragmentTransaction trx = fragMngr.beginTransaction();
                    String name = fragment.getClass().getSimpleName();
                    // The simple class name serves as both the back stack name and the fragment
                    // tag, for example "ReviewOrderFragment"; backToReviewOrder finds its entry by
                    // this name.
                    trx.addToBackStack(name);

                    // replace removes whatever is in the container; the back stack entry recorded
                    // above lets popBackStack bring it back.
                    trx.replace(fragmentContainerId, fragment, name);
                    // commitAllowingStateLoss lets the commit go through even after the activity
                    // state has been saved. The change can then be lost if the activity is
                    // recreated.
                    trx.commitAllowingStateLoss();
                }
            }
        });

    }

    /**
     * Public entry for showing an arbitrary fragment with the same back stack, paused and
     * main-thread rules as the named screens.
     */
    public <T extends Fragment> void toFragment(T fragment) {
        addFragment(fragment);
    }

    /**
     * Pops one entry and finishes the activity when at most one back stack entry is left. The
     * count is read right after the asynchronous pop is queued, so it still includes the entry
     * being popped.
     */
    public void back() {
        // Unlike addFragment, the paused flag is checked at call time, so a back press made while
        // paused is dropped immediately.
        if (!isActivityPaused.get()) {
            Activity activity = actRef.get();
            if (activity != null) {
                // The floating action button is hidden before the pop, so a screen that shows it
                // must show it again itself.
                hideFloatingActionButton(activity);
                getAppToolBarService().restoreActionBar();

                post(new Runnable() {
                    @Override
                    public void run() {
                        fragMngr.popBackStack();
                        boolean isLastFragment = isLastFragment();
                        if (isLastFragment) {

                            finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * Looks up the view with id fab in the activity and hides it; if the layout has no such view,
     * nothing happens.
     */
    private void hideFloatingActionButton(Activity activity) {
        /* Find and hide the floating button. */
        final View submitView = activity.findViewById(R.id.fab);
        if (submitView != null) {

            submitView.setVisibility(View.GONE);
        }
    }

    /**
     * Counts the back stack's entries (androidx's fragment list holds only the added fragments,
     * not those kept by the back stack): true for zero or one.
     */
    protected boolean isLastFragment() {
        boolean result = true;
        List<Fragment> activeFragments = new ArrayList<>();
        List<Fragment> fragments = fragMngr.getFragments();

        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    activeFragments.add(fragment);
                }
            }
        }
        result = fragMngr.getBackStackEntryCount() <= 1;
        return result;
    }

    /**
     * Posted, so the finish runs after any transactions already queued. It is skipped when paused
     * or when no activity is held.
     */
    public void finish() {
        if (!isActivityPaused.get()) {
            Activity activity = actRef.get();
            if (activity != null) {
                final Activity finalActivity = activity;
                post(new Runnable() {
                    @Override
                    public void run() {
                        finalActivity.finish();
                    }
                });
            }
        }
    }

    /**
     * Pops without a paused check and without posting. popBackStack itself is asynchronous, so the
     * pop completes after the action bar has been restored.
     */
    public void removeAppTutorial() {
        fragMngr.popBackStack();
        getAppToolBarService().restoreActionBar();
    }

    /**
     * The activity finishes first and the section is only stored; it opens when a later configure
     * call runs. Nothing is stored when paused or when no activity is held.
     */
    public void finishAndGo(Section section) {
        if (!isActivityPaused.get()) {
            Activity activity = actRef.get();
            if (activity != null) {
                activity.finish();
                pendingSection = section;
            }
        }
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing MainActivity in the task forward instead
     * of stacking a new one. The stored section opens only through a later configure call.
     */
    public void toMainThenSection(Section section) {
        if (!isActivityPaused.get()) {
            Activity activity = actRef.get();
            if (activity != null) {
                pendingSection = section;
                Intent intent = new Intent(activity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Acts only when the held activity implements LoadingContract; otherwise it does nothing, as
     * does stopLoading.
     */
    public void startLoading() {


        Activity activity = actRef.get();
        if (activity instanceof LoadingContract) {
            ((LoadingContract) activity).startLoading();
        }
    }

    public void stopLoading() {

        Activity activity = actRef.get();
        if (activity instanceof LoadingContract) {
            ((LoadingContract) activity).stopLoading();
        }
    }

    /**
     * The string key is turned into a Section by Section.getSection, and dispatch then goes
     * through its nav id via the int overload.
     */
    public void toSection(Context context, String sectionKey) {



        Section section = Section.getSection(sectionKey);
        toSection(context, section.getNavId());

    }

    /**
     * Any id not listed here, including an unknown one, falls to home and records "Home". perks
     * and coupons record no metric here; toPerks records its own metric only when its link exists.
     */
    public void toSection(Context context, int sectionId) {

        switch (sectionId) {
            case R.id.shop:
                toBrowse();
                Metrics.trackSection("Menu", "Shop");
                break;
            case R.id.perks:
                toPerks();
                break;
            case R.id.coupons:
                toCoupons();
                break;
            case R.id.stores:
                toStoresList();
                Metrics.trackSection("Menu", "Stores");
                break;
            // The policy, terms and size chart entries open a URL from the app config in the web
            // view, with a back arrow and the menu string as title.
            case R.id.policy:
                String privacyUrl = CpaAppConfig.INSTANCE.getPrivacyUrl();
                toWebView(privacyUrl, context.getString(R.string.privacy_policy_menu));
                Metrics.trackSection("Menu", "Privacy Policy");
                break;
            case R.id.terms:
                String termsUrl = CpaAppConfig.INSTANCE.getTermsUrl();
                toWebView(termsUrl, context.getString(R.string.terms_menu));
                Metrics.trackSection("Menu", "Terms of Use");
                break;
            case R.id.sizeChart:
                String sizeChartUrl = CpaAppConfig.INSTANCE.getSizeChart();
                toWebView(sizeChartUrl, context.getString(R.string.size_chart_menu));
                Metrics.trackSection("Menu", "Size Chart");
                break;
            case R.id.contactUs:
                toContactUs();
                Metrics.trackSection("Menu", "Contact Us");
                break;
            default:
                toHome();
                Metrics.trackSection("Menu", "Home");

        }
    }

    /**
     * Needs navigationDrawerController, which exists only after a configure call whose drawer
     * supplied a navigation drawer view.
     */
    public void showLoginPopupState(final boolean show) {
        navigationDrawerController.showLoginState(show);
    }

    protected void toDesignGuide() {
        addFragment(DesignGuideFragment.newInstance());
    }

    public void logOut() {
        accountService.logOut();
    }

    public void toHome() {
        addFragment(HomeFragment.newInstance());
    }

    public void toStoresList() {
        addFragment(StoresFragment.newInstance());
    }

    /**
     * A null query with a title is how toBrowse opens the category tree.
     */
    public void toProductList(String query, String title) {
        addFragment(ProductCollectionFragment.newInstance(query, title));
    }

    public void toProductList(Bundle bundle) {
        addFragment(ProductCollectionFragment.newInstance(bundle));
    }

    /**
     * Wraps the product in ParentProduct under "PARAM_PRODUCT", which is the bundle form the
     * Bundle overload passes on unchanged.
     */
    public void toProductDetailActivity(Product product) {
        ParentProduct parentProduct = new ParentProduct(product);
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARAM_PRODUCT", parentProduct);
        toProductDetailActivity(bundle);
    }

    /**
     * Starts the detail activity with FLAG_ACTIVITY_NEW_TASK added; does nothing when no activity
     * is held.
     */
    public void toProductDetailActivity(Bundle bundle) {
        Activity activity = actRef.get();
        if (activity != null) {
            Intent intent = new Intent(activity, ProductDetailActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    public void toProductDetail(Bundle bundle) {
        addFragment(ProductDetailFragment.newInstance(bundle));
    }

    public void toProductDetailPage(Bundle bundle) {
        addFragment(ProductDetailPageFragment.newInstance(bundle));
    }

    /**
     * The description lines travel under DESCRIPTION_LIST for the info fragment.
     */
    public void toProductDescription(ArrayList<String> description) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("DESCRIPTION_LIST", description);
        addFragment(ProductInfoFragment.newInstance(bundle));
    }

    /**
     * Passes null arguments, so the size chart fragment gets no bundle data.
     */
    public void toSizeChart() {
        addFragment(SizeChartFragment.newInstance(null));
    }

    /**
     * The image URLs travel under IMAGE_URLS_KEY.
     */
    public void toZoomedImage(ArrayList<String> urlList) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("IMAGE_URLS_KEY", urlList);
        addFragment(ZoomedImageFragment.newInstance(bundle));
    }

    /**
     * The reviews travel as a parcelable list under REVIEWS_KEY.
     */
    public void toReviews(ArrayList<Review> reviews) {


        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("REVIEWS_KEY", reviews);
        addFragment(ReviewsFragment.newInstance(bundle));
    }

    public void toProductReviews(Bundle bundle) {
        addFragment(ProductReviewsFragment.newInstance(bundle));
    }

    /**
     * Stores the product first so the share can still happen after the permission flow. Needs a
     * held activity, since the weak reference is used directly.
     */
    public void toShare(Product product) {

        productToShare = product;

        // shouldShowRequestPermissionRationale is true after an earlier denial that did not block
        // further asking. An explanation dialog is shown first in that case; Cancel shares nothing
        // but leaves productToShare set.
        if (ActivityCompat.shouldShowRequestPermissionRationale(actRef.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            String message = actRef.get().getString(R.string.share_storage_parmission_message);
            new AlertDialog.Builder(actRef.get())
                    .setMessage(message)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            storagePermissionPrompt();
                        }
                    })
                    .setNegativeButton("Cancel", null).show();
        } else {


            storagePermissionPrompt();
        }

    }

    /**
     * If the permission is already granted, it shares at once. Otherwise it requests the
     * permission with request code 9837, and the share waits on that permission result.
     */
    private void storagePermissionPrompt() {

        if (ContextCompat.checkSelfPermission(actRef.get(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(actRef.get(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    9837);

        } else {
            shareCurrentProduct();
        }
    }

    /**
     * Does nothing when no product is stored. The text part of the share is built right away, and
     * the image is fetched on a background thread before the chooser opens.
     */
    public void shareCurrentProduct() {
        if (productToShare != null) {

            // Started before the activity check; with no activity, startLoading itself does
            // nothing, so no indicator is left running.
            startLoading();

            Activity activity = actRef.get();
            if (activity != null) {

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/*");

                // Prep text
                String subject = productToShare.getTitle();
                // The price is read as cents. For example, a title of "Runner" with a price of
                // 4999 gives "Check this out: <br><br>Runner - $49.99<br> " followed by the
                // product URL.
                String body = String.format("Check this out: " +
                                "<br><br>%s - $%.2f" +
                                "<br> %s",
                        productToShare.getTitle(),
                        productToShare.getPrice() / 100f,
                        productToShare.getUrl());

                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // fromHtml turns the br tags into line breaks, so apps that take plain text still
                // get separate lines.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));

                // doInBackground runs off the main thread, so the blocking Glide get does not
                // stall the UI; onPostExecute then runs back on the main thread to start the
                // chooser.
                AsyncTask<Object, Object, Bitmap> task = new AsyncTask<Object, Object, Bitmap>() {

                    @Override
                    protected Bitmap doInBackground(Object... objects) {

                        try {

                            int FIVE_SECONDS = 5000;

                            // Uses the first large image when that list exists and is non-empty,
                            // otherwise the default image URL. get() blocks this background thread
                            // until the bitmap arrives or the load fails.
                            return Glide.with(activity)
                                    .asBitmap()
                                    .load(productToShare.getProductImages() != null &&
                                            productToShare.getProductImages().getLarges() != null &&
                                            productToShare.getProductImages().getLarges().size() > 0 ?
                                            productToShare.getProductImages().getLarges().get(0) :
                                            productToShare.getDefaultImageUrl())
                                    .submit(FIVE_SECONDS, FIVE_SECONDS)
                                    .get();

                        } catch (ExecutionException | InterruptedException e) {

                            // A failed or interrupted load returns null, and the share then goes
                            // out with text only.
                            return null;
                        }
                    }

                    @Override
                    protected void onPostExecute(Bitmap bitmap) {

                        // insertImage writes the bitmap into the shared media store, which is why
                        // write storage permission is requested first. It can return null.
                        if (bitmap != null) {

                            // Create a URI
                            String imagePath = MediaStore.Images.Media.insertImage(
                                    activity.getContentResolver(),
                                    bitmap,
                                    "Image Description",
                                    null);
                            // Only a non-null path is parsed, so a failed insert also leaves the
                            // share text-only.
                            Uri imageUri = imagePath != null ? Uri.parse(imagePath) : null;

                            if (imageUri != null) {

                                sharingIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                            }
                        }

                        // Launch the share intent
                        activity.startActivity(Intent.createChooser(sharingIntent, "Share text and image"));

                        // Runs after the chooser has been launched, whether or not an image was
                        // attached.
                        stopLoading();
                    }
                };

                // execute() runs tasks one at a time on AsyncTask's shared serial executor, so
                // another task already queued there delays this share.
                task.execute();
            }
        }
    }

    /**
     * Starts the zoom activity with the given extras and FLAG_ACTIVITY_NEW_TASK; does nothing when
     * no activity is held.
     */
    public void toZoomActivity(Bundle bundle) {
        Activity activity = actRef.get();
        if (activity != null) {
            Intent intent = new Intent(activity, ProductZoomActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * A shop link of type "url" opens in the web view, which hides the back arrow because it acts
     * as a top-level section; any other shop link opens the category tree under its title.
     */
    public void toBrowse() {
        AppDataConfigLinks appDataConfig = new AppDataConfigLinks(CpaAppConfig.getInstance());
        DataConfigLinks.Link shopLink = appDataConfig.getShopLink();

        // When the config has no shop link, nothing opens.
        if (shopLink != null) {
            if ("url".equalsIgnoreCase(shopLink.getScriptType())) {
                toWebView(shopLink.getScriptValue(), shopLink.getTitle(), false);
            } else {
                toProductList(null, shopLink.getTitle());
            }
        }
    }

    public void toSearch(String query) {
    }

    /**
     * Nothing opens and no metric is recorded when the config has no perks link.
     */
    public void toPerks() {
        AppDataConfigLinks appDataConfig = new AppDataConfigLinks(CpaAppConfig.getInstance());
        DataConfigLinks.Link shoePerksLink = appDataConfig.getShoePerks();

        if (shoePerksLink != null) {
            addFragment(ShoePerksWebViewFragment.newInstance(shoePerksLink.getScriptValue(), shoePerksLink.getTitle(), false));

            Metrics.trackSection("Menu", "Shoe Perks");

        }
    }

    public void toAccountLogin() {
        addFragment(AccountLoginFragment.newInstance());
    }

    /**
     * Behaves exactly like toPerks; no login check is made here.
     */
    public void toPerksLoggedIn() {
        toPerks();
    }

    /**
     * The three values travel under the certificate number, expiry and coupon number keys for the
     * barcode fragment.
     */
    public void toScanBarcodeFragment(String certificateNumber, String expDate, String couponNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("CERTIFICATE_NUMBER_KEY", certificateNumber);
        bundle.putString("CERTIFICATE_EXP_KEY", expDate);
        bundle.putString("COUPON_NUMBER_KEY", couponNumber);
        addFragment(ScanBarcodeFragment.newInstance(bundle));
    }

    public void toRewardsProgramDetailsFragment() {
        addFragment(RewardsProgramDetailsFragment.newInstance());
    }

    /**
     * IS_GUEST and IS_PICKUP_KEY tell the modal login whether guest checkout and in-store pickup
     * apply.
     */
    public void toAccountModalLogin(boolean isGuestEnabled, boolean isPickupInStore) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_GUEST", isGuestEnabled);
        bundle.putBoolean("IS_PICKUP_KEY", isPickupInStore);
        addFragment(LoginModalFragment.newInstance(bundle));
    }

    public void toCreateAccount() {
        addFragment(RegisterFragment.newInstance());
    }

    public void toAccount() {
        addFragment(AccountLandingFragment.newInstance());
    }

    public void toNotificationsInbox() {
        addFragment(NotificationInboxFragment.newInstance());
    }

    public void toContactUs() {
        addFragment(ContactUsFragment.newInstance());
    }

    /**
     * Passes the current activity, which may be null if none is held.
     */
    public void toScanner() {
        barcodeHandler.open(actRef.get());
    }

    public void toWishList() {
        addFragment(WishListFragment.newInstance());
    }

    public void toCoupons() {
        addFragment(CouponsCollectionFragment.newInstance());
    }

    /**
     * The contest id travels under "kontest_id".
     */
    public void toWheelOfSavings(String contestId) {
        Bundle bundle = new Bundle();
        bundle.putString("kontest_id", contestId);
        addFragment(WheelOfSavingsFragment.newInstance(bundle));
    }

    /**
     * The coupon travels as a Serializable under "coupon_key".
     */
    public void toCouponDetail(CouponItem promo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("coupon_key", promo);
        addFragment(CouponDetailFragment.newInstance(bundle));
    }

    /**
     * Defaults to showing the back arrow, unlike the shop link in toBrowse.
     */
    public void toWebView(String url, String title) {
        toWebView(url, title, true);
    }

    /**
     * The URL, title and back arrow choice travel under the names of WebViewApi's parameters.
     */
    public void toWebView(String url, String title, boolean showBackArrow) {
        Bundle bundle = new Bundle();
        bundle.putString(WebViewApi.Parameter.URL.name(), url);
        bundle.putString(WebViewApi.Parameter.TITLE.name(), title);
        bundle.putBoolean(WebViewApi.Parameter.SHOW_BACK_ARROW.name(), showBackArrow);

        addFragment(WebViewFragment.newInstance(bundle));
    }

    /**
     * Only the HTML key is set; URL, title and back arrow are left out of the bundle.
     */
    public void toWebView(String html) {
        Bundle bundle = new Bundle();
        bundle.putString(WebViewApi.Parameter.HTML.name(), html);

        addFragment(WebViewFragment.newInstance(bundle));
    }

    public void toMoments() {

        addFragment(MomentsFragment.newInstance());
    }

    public void toAddMoment() {

        addFragment(AddMomentsFragment.newInstance());
    }

    /**
     * The moment travels as a parcelable under the MOMENT parameter name.
     */
    public void toMomentDetails(Moment model) {

        Bundle bundle = new Bundle();
        bundle.putParcelable(MomentsApi.Parameter.MOMENT.name(), model);
        addFragment(MomentDetailsFragment.newInstance(bundle));
    }

    public void toEvents() {
        addFragment(EventCollectionFragment.newInstance());
    }

    /**
     * Needs a held activity; the event travels under EVENT_KEY.
     */
    public void toEventDetail(Event event) {
        Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
        intent.putExtra("EVENT_KEY", event);
        getActivity().startActivity(intent);
    }

    /**
     * The metric is recorded after the checkout launch is attempted, even when no activity is
     * held.
     */
    public void toBag() {
        toCheckoutActivity();
        Metrics.trackSection("Shopping Cart");
    }

    /**
     * Started from the fragment, so the result returns to that fragment's onActivityResult with
     * request code 1. The ArrayList goes in as a Serializable extra, so every option must be
     * serializable when the intent is sent.
     */
    public <T extends OptionItem> void toOptions(Fragment fragment, String title, ArrayList<T> options) {

        Activity activity = actRef.get();
        if (activity != null) {

            Intent intent = new Intent(activity, OptionsActivity.class);
            intent.putExtra("TITLE_KEY", title);
            intent.putExtra("LIST_KEY", options);
            fragment.startActivityForResult(intent, 1);
        }
    }

    public void toStorePickup(Bundle bundle) {
        addFragment(PickupFragment.newInstance(bundle));
    }

    /**
     * Opens pickup info in non-edit mode.
     */
    public void toPickupInfo(boolean guestEnabled) {
        toPickupInfo(guestEnabled, false);
    }

    /**
     * IS_GUEST and IS_EDIT_KEY are the keys read by the pickup info fragment.
     */
    public void toPickupInfo(boolean guestEnabled, boolean isEdit) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_GUEST", guestEnabled );
        bundle.putBoolean("IS_EDIT_KEY", isEdit);
        addFragment(PickupInfoFragment.newInstance(bundle));
    }

    /**
     * Started from the activity with request code 9833, so the result goes to that activity's
     * onActivityResult, not to a fragment.
     */
    public void toCheckoutActivity() {
        Activity activity = actRef.get();
        if (activity != null) {

            Intent intent = new Intent(activity, CheckoutActivity.class);
            activity.startActivityForResult(intent, 9833);
        }
    }

    /**
     * The long description travels under the PARAM_PRODUCT_INFO name; does nothing when no
     * activity is held.
     */
    public void toProductDetailInfoActivity(String longDescription) {
        Activity activity = actRef.get();
        if (activity != null) {
            Intent intent = new Intent(activity, ProductInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString(ProductDetailAPI.Parameter.PARAM_PRODUCT_INFO.name(), longDescription);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    public void toProductDetailInfoFragment(Bundle bundle) {
        addFragment(ProductInfoActivity.ProductInfoFragment.newInstance(bundle));
    }

    /**
     * Opens shipping in non-edit mode.
     */
    public void toShipping(boolean guestEnabled) {
        toShipping(guestEnabled, false);
    }

    public void toShipping(boolean guestEnabled , boolean isEdit) {
        addFragment(ShippingFragment.newInstance(guestEnabled, isEdit));
    }

    /**
     * The entered and suggested addresses travel as Serializables, beside flags for saving to the
     * address book and for guest checkout.
     */
    public void toAddressVerification(boolean saveToAddressBook, Address address, Address suggestedAddress, boolean isGuestEnabled) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("save_address", saveToAddressBook);
        bundle.putSerializable("address", address);
        bundle.putSerializable("suggested_address", suggestedAddress);
        bundle.putBoolean("guest_enable", isGuestEnabled);
        addFragment(AddressVerificationFragment.newInstance(bundle));
    }

    /**
     * Opens payment in non-edit mode.
     */
    public void toPayment(boolean guestEnabled) {
        toPayment(guestEnabled, false);
    }

    public void toPayment(boolean isGuestEnabled, boolean isEditPayment) {
        addFragment(PaymentFragment.newInstance(isGuestEnabled, isEditPayment));
    }

    public void toReviewOrder(boolean guestEnabled) {
        addFragment(ReviewOrderFragment.newInstance(guestEnabled));
    }

    /**
     * Pops every entry above the one named "ReviewOrderFragment", leaving that screen on top,
     * because flag 0 keeps the named entry. It returns false and pops nothing when no such entry
     * exists, and it runs immediately rather than posted.
     */
    public boolean backToReviewOrder() {
        return fragMngr.popBackStackImmediate(ReviewOrderFragment.class.getSimpleName(), 0);
    }

    public void toOrderConfirmation() {
        addFragment(OrderConfirmationFragment.newInstance());
    }

    public void toSocial() {
        addFragment(SocialFragment.newInstance());
    }

    public void toTutorial() {
        addFragment(ShoeTutorialFragment.newInstance());
    }

    /**
     * The intent uses getActivity as its context while the launch uses the weak reference
     * directly, so both need a held activity.
     */
    public void toAccountFeedback
            () {
        Intent intent = new Intent(getActivity(), FeedbackActivity.class);
        Activity mainActivity = actRef.get();
        mainActivity.startActivity(intent);
    }

    /**
     * The end-of-feedback view is built with the held activity and wrapped in a ViewFragment, so
     * it goes through the normal back stack.
     */
    public void toEndFeedback() {
        ViewFragment viewFragment = ViewFragment.newInstance();
        EndFeedbackView endFeedbackView = new EndFeedbackView(getActivity());
        viewFragment.setView(endFeedbackView);
        addFragment(viewFragment);
    }

    /**
     * Builds and shows the main app review dialog on the held activity; does nothing when none is
     * held.
     */
    public void toAppReviewMainDialog() {

        Activity act = actRef.get();
        if (act != null) {

            AppReview.buildMainDialog(act).show();
        }
    }

    /**
     * Shows the tutorial only when it has not been seen and the user is not logged in; for
     * example, a logged-in user never gets it, even if it was never seen.
     */
    public void showTutorial() {
        if (!AccountService.getInstance().hasSeenTutorial() && !AccountService.getInstance().isLoggedIn()) {
            toTutorial();
        }
    }

    /**
     * Returns the selected tab's text, or null when there are no tabs or the selected tab has no
     * text. Needs a tab layout from an earlier configure call with a drawer.
     */
    public String getSelectedTab() {

        String selectedTab;

        if (tabLayout.getTabCount() > 0) {
            // getSelectedTabPosition gives -1 when nothing is selected, and getTabAt(-1) returns
            // null, so that case also yields null.
            TabLayout.Tab tab = tabLayout.getTabAt(tabLayout.getSelectedTabPosition());
            if (tab != null && tab.getText() != null) {
                selectedTab = tab.getText().toString();
            } else selectedTab = null;

        } else selectedTab = null;

        return selectedTab;
    }

    /**
     * For example, a query of "Main St" gives "geo:0,0?q=Main St"; the 0,0 centre leaves map apps
     * to place the search result. Locale.ENGLISH keeps the formatting independent of the device
     * locale.
     */
    public void openInMap(String query) {
        String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s", query);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        actRef.get().startActivity(intent);
    }

    /**
     * Forwards the type and value to MainActivity's handler of the same name; does nothing when no
     * activity is held.
     */
    public void handleWelsavelAction(String type, String value) {
        MainActivity activity = (MainActivity)getActivity();
        if (activity != null) {
            activity.handleWelsavelAction(type, value);
        }
    }

    /**
     * The handler is stored before the launch so the result can reach it. Any loading indicator is
     * stopped right after the launch, and when no activity is held the handler is stored but
     * nothing starts.
     */
    public void startActivityForResult(ActivityResultHandler handler, Intent intent, int action) {
        activityResultHandler = handler;
        Activity activity = getActivity();
        if (activity != null) {
            activity.startActivityForResult(intent, action);
            stopLoading();
        }
    }

    /**
     * Forwards every result, whatever its request code, to the last stored handler; results are
     * dropped when no handler has been set.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (activityResultHandler != null) {
            activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing unless a configure call created the navigation drawer controller.
     */
    public void setNavigationItemActiveForSection(Section section) {

        if (navigationDrawerController != null) {
            navigationDrawerController.setNavigationItemActiveForSection(section);
        }
    }

    /**
     * Callback passed to startActivityForResult; it receives the raw request code, result code and
     * data forwarded by onActivityResult.
     */
    public interface ActivityResultHandler {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
