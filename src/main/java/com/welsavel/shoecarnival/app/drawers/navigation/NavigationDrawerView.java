/*
 * Builds the left navigation drawer, styles it with colors from the shared app config, and passes
 * user actions to a controller. Each constructor runs init, which inflates the layout into this
 * view and then runs setupViews in a fixed order: load colors, style the header, create the
 * sign-in popup, wire the three toggle rows, collect and style the menu items, and show the app
 * version. The controller is set afterwards, so every listener checks it for null before calling
 * it. The controller pushes state back through the public setters for header text, switch states,
 * login state and the active item.
 */
package com.welsavel.shoecarnival.app.drawers.navigation;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import androidx.annotation.StringRes;
import com.google.android.material.navigation.NavigationView;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.Section;
import com.welsavel.shoecarnival.features.config.CpaAppConfig;
import com.welsavel.shoecarnival.features.config.ForcedUpgradeManager;
import com.welsavel.shoecarnival.navigation.IconTextNavItem;
import com.welsavel.shoecarnival.navigation.NavItem;
import com.welsavel.shoecarnival.navigation.StatefulNavItem;
import com.welsavel.shoecarnival.navigation.TextNavItem;
import com.welsavel.shoecarnival.widgets.CPAFontTextView;
import com.welsavel.shoecarnival.widgets.LoginPopupWindow;

import java.util.ArrayList;
import java.util.Locale;

@SuppressWarnings({"ResourceAsColor", "deprecation"}) public class NavigationDrawerView extends
    NavigationView {

  private static final String TAG = NavigationDrawerView.class.getSimpleName();
  // Menu item views in the order they are added: five main-menu items, then four more-menu items.
  // The list is filled once during construction and reused for styling, click listeners and
  // active-state updates.
  private final ArrayList<View> navigationItems = new ArrayList<>();
  // The colors stay 0 until getAppConfigStyles overwrites them during construction.
  private int navHeaderBackgroundColor = 0;
  private int navBackgroundColor = 0;
  private int navHeaderTextColor = 0;
  private int navItemIconActiveColor = 0;
  private int navItemIconInactiveColor = 0;
  private int navItemTextActiveColor = 0;
  private int navItemTextInactiveColor = 0;
  private int navSubItemTextColor = 0;
  // inflate with attachToRoot true returns the root, so this refers to the drawer view itself and
  // not to a separate child.
  private View parentView;
  private LoginPopupWindow perksPopupWindow;
  // This stays null until setNavigationController is called. Clicks and toggles made before then
  // are dropped.
  private NavigationDrawerController navigationController;

  private View inStoreView;
  private SwitchCompat inStoreSwitchView;

  private View pushNotificationView;
  private SwitchCompat pushNotificationSwitchView;

  private View locationServicesView;
  private SwitchCompat locationServicesSwitchView;
  private TextView navHeaderText;

  CpaAppConfig cpaConfig = CpaAppConfig.INSTANCE;

  public NavigationDrawerView(Context context) {
    super(context);
    init(context, null);
  }

  public NavigationDrawerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public NavigationDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  // The layout must be inflated first because every findViewById call in setupViews looks up views
  // in that inflated layout.
  private void init(Context context, AttributeSet attrs) {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    parentView = inflater.inflate(R.layout.left_drawer_navigation_layout, this, true);

    handleAttributes(attrs);
    setupViews();
  }

  private void handleAttributes(AttributeSet attrs) {
  }

  // The order matters. The color fields must be filled before configureHeader and
  // configureMenuStyle read them, and perksPopupWindow must exist before the header arrow can be
  // clicked.
  private void setupViews() {
    getAppConfigStyles();
    configureHeader();
    createSignInPopUp();
    configureInStoreAlerts();
    configurePushNotificationSwitch();
    configureLocationServicesSwitch();
    configureLeftNavigationItemListeners();
    setupAppVersion();
  }

  private void getAppConfigStyles() {
    // The config's style setup runs before any color key is read. Each key's result is kept in a
    // field for the styling steps that follow.
    CpaAppConfig.setupStyles();
    navHeaderBackgroundColor =
        cpaConfig.getColor("navigation_header_background_color");
    navBackgroundColor = cpaConfig.getColor("navigation_background_color");
    navHeaderTextColor = cpaConfig.getColor("navigation_header_text_color");
    navItemIconActiveColor =
        cpaConfig.getColor("navigation_item_icon_active_color");
    navItemIconInactiveColor =
        cpaConfig.getColor("navigation_item_icon_inactive_color");
    navItemTextActiveColor =
        cpaConfig.getColor("navigation_item_text_active_color");
    navItemTextInactiveColor =
        cpaConfig.getColor("navigation_item_text_inactive_color");
    navSubItemTextColor = cpaConfig.getColor("navigation_sub_item_text_color");
  }

  private void configureHeader() {
    View signInOrOutArrowView = findViewById(R.id.signInOrOutArrowView);
    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.menu_arrow_dropdown);
    // MULTIPLY tints the dropdown arrow with the active icon color. The filter is set on the
    // drawable returned here before it becomes the background.
    drawable.setColorFilter(navItemIconActiveColor, PorterDuff.Mode.MULTIPLY);
    signInOrOutArrowView.setBackground(drawable);
    signInOrOutArrowView.setOnClickListener(onAccountDropdownClicked);
    // parentView is this drawer, so this colors the whole drawer. The header then gets its own
    // color on top.
    parentView.setBackgroundColor(navBackgroundColor);
    View headerView = findViewById(R.id.headerView);
    headerView.setBackgroundColor(navHeaderBackgroundColor);

    navHeaderText = findViewById(R.id.accountName);
    navHeaderText.setTextColor(navHeaderTextColor);
  }

  // One listener serves both popup buttons. The register button's id goes to
  // onRegisterPopupClicked, and any other id goes to onSignInPopupClicked.
  private void createSignInPopUp() {
    perksPopupWindow = new LoginPopupWindow(getContext());
    OnClickListener onClickListener = new OnClickListener() {
      @Override public void onClick(View view) {
        if (navigationController != null) {
          if (R.id.popupRegister == view.getId()) {
            navigationController.onRegisterPopupClicked();
          } else {
            navigationController.onSignInPopupClicked();
          }
        }
      }
    };
    perksPopupWindow.setOnRegisterClickListener(onClickListener);
    perksPopupWindow.setOnLoginClickListener(onClickListener);
  }

  // This field is initialized before the constructor body runs init, so the listener already
  // exists when configureHeader attaches it. perksPopupWindow is read only at click time, after
  // createSignInPopUp has set it.
  private final OnClickListener onAccountDropdownClicked = new OnClickListener() {
    @Override public void onClick(View view) {
      perksPopupWindow.showAsDropDownOffset(view);
    }
  };

  public void dismissSignInOrOutPopupWindow() {
    perksPopupWindow.dismiss();
  }

  private void configureInStoreAlerts() {
    inStoreView = findViewById(R.id.inStoreAlertView);
    // Every toggle row uses the same nav_drawer_toggle id, so each switch is looked up inside its
    // own row to get the right one.
    inStoreSwitchView = inStoreView.findViewById(R.id.nav_drawer_toggle);
    inStoreSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (navigationController != null) {
          // Only a user's tap marks the button as pressed. When setInStoreSwitchState calls
          // setChecked, this listener still fires but does not call the controller, so pushed
          // state is not echoed back.
          if (buttonView.isPressed()) {
            navigationController.onToggleInStoreAlerts(isChecked);
          }
        }
      }
    });
  }

  private void configurePushNotificationSwitch() {
    pushNotificationView = findViewById(R.id.pushNotificationView);
    // The rows share a layout whose label is toggleTextView. This row's label is set here, while
    // the in-store row keeps its label from the layout.
    CPAFontTextView cpaTextView = pushNotificationView.findViewById(R.id.toggleTextView);
    cpaTextView.setText(R.string.push_notifications);
    pushNotificationSwitchView = pushNotificationView.findViewById(R.id.nav_drawer_toggle);
    pushNotificationSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (navigationController != null) {
          // This uses the same pressed check as the in-store switch, so
          // setPushNotificationSwitchState does not call back into the controller.
          if (buttonView.isPressed()) {
            navigationController.onTogglePushNotifications(isChecked);
          }
        }
      }
    });
  }

  private void configureLocationServicesSwitch() {
    locationServicesView = findViewById(R.id.locationServicesView);
    CPAFontTextView cpaTextView = locationServicesView.findViewById(R.id.toggleTextView);
    cpaTextView.setText(R.string.location_services);
    locationServicesSwitchView = locationServicesView.findViewById(R.id.nav_drawer_toggle);
    locationServicesSwitchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (navigationController != null) {
          // The pressed check also keeps setLocationServicesSwitchState from calling
          // onToggleLocationServices.
          if (buttonView.isPressed()) {
            navigationController.onToggleLocationServices(isChecked);
          }
        }
      }
    });
  }

  // Items that are not StatefulNavItem are skipped. The selected view is left as it is and is not
  // made active here.
  public void setNavItemsInactiveExceptFor(View currentlySelectedView) {
    for (View view : navigationItems) {
      if (view instanceof StatefulNavItem) {
        if (view != currentlySelectedView) {
          StatefulNavItem item = (StatefulNavItem) view;
          item.setItemInactive();
        }
      }
    }
  }

  // Each item's section name is compared case-insensitively with the section's display name. For
  // example, "Home" and "HOME" match, so that item becomes active and every other item becomes
  // inactive. If two items share a name, both become active.
  public void setNavigationItemActiveForSection(Section section) {
    for (View view : navigationItems) {
      StatefulNavItem item = (StatefulNavItem) view;
      String sectionName = section.getDisplayName(getContext());
      String itemName = item.getSectionName();
      if (sectionName.equalsIgnoreCase(itemName)) {
        item.setItemActive();
      } else {
        item.setItemInactive();
      }
    }
  }

  // Items are collected first, then styled, and only then given click listeners. The loop needs
  // the full list to exist.
  private void configureLeftNavigationItemListeners() {
    configureMainMenu();
    configureMoreMenu();
    configureMenuStyle();

    for (View view : navigationItems) {

      // Each item gets its own listener instance, and each one passes the clicked view to the
      // controller so the controller can tell which item was tapped.
      view.setOnClickListener(getOnNavigationItemClickedListener());
    }
  }

  private OnClickListener getOnNavigationItemClickedListener() {
    OnClickListener onNavigationItemCLicked = new OnClickListener() {
      @Override public void onClick(View view) {
        if (navigationController != null) {
          navigationController.onNavigationItemClicked(view);
        }
      }
    };
    return onNavigationItemCLicked;
  }

  private void configureMainMenu() {

    View home = findViewById(R.id.home);
    navigationItems.add(home);

    View shop = findViewById(R.id.shop);
    navigationItems.add(shop);

    View stores = findViewById(R.id.stores);
    navigationItems.add(stores);

    View accountPerks = findViewById(R.id.perks);
    navigationItems.add(accountPerks);

    View coupons = findViewById(R.id.coupons);
    navigationItems.add(coupons);
  }

  private void configureMoreMenu() {
    View privacy = findViewById(R.id.policy);
    navigationItems.add(privacy);

    View terms = findViewById(R.id.terms);
    navigationItems.add(terms);

    View sizeChart = findViewById(R.id.sizeChart);
    navigationItems.add(sizeChart);

    View contactUs = findViewById(R.id.contactUs);
    navigationItems.add(contactUs);
  }

  // TextNavItem views get the text colors and IconTextNavItem views get the icon colors. Any other
  // view type is left unstyled.
  private void configureMenuStyle() {
    for (View view : navigationItems) {
      if (view instanceof TextNavItem) {
        NavItem item = (NavItem) view;
        item.setActiveColor(navItemTextActiveColor);
        item.setInactiveColor(navItemTextInactiveColor);
      } else if (view instanceof IconTextNavItem) {
        NavItem item = (NavItem) view;
        item.setActiveColor(navItemIconActiveColor);
        item.setInactiveColor(navItemIconInactiveColor);
      }
    }
  }

  private void setupAppVersion() {
    String latestAppVersion = ForcedUpgradeManager.getAppVersion(getContext());
    // Locale.US keeps the formatting fixed across device locales. For example, a version string
    // "5.2" becomes "App Version: 5.2".
    String formattedVersion = String.format(Locale.US, "App Version: %s", latestAppVersion);
    CPAFontTextView view = findViewById(R.id.appVersion);
    view.setText(formattedVersion);
  }

  // The parameter is the default implementation, but it is stored under the
  // NavigationDrawerController type that the listeners call.
  public void setNavigationController(DefaultNavigationDrawerController navigationController) {
    this.navigationController = navigationController;
  }

  // The resource-id and plain-string overloads both write to the header view found in
  // configureHeader.
  public void setNavigationHeaderText(@StringRes int navigationHeaderText) {
    navHeaderText.setText(navigationHeaderText);
  }

  public void setNavigationHeaderText(String navigationHeaderText) {
    navHeaderText.setText(navigationHeaderText);
  }

  // setChecked fires the switch listener, but the pressed check keeps it from reaching the
  // controller.
  public void setInStoreSwitchState(boolean checked) {
    inStoreSwitchView.setChecked(checked);
  }

  public void setPushNotificationSwitchState(boolean checked) {
    pushNotificationSwitchView.setChecked(checked);
  }

  public void setLocationServicesSwitchState(boolean checked) {
    locationServicesSwitchView.setChecked(checked);
  }

  // This passes through to the popup, which decides which buttons it shows.
  public void showLoginState(boolean show) {
    perksPopupWindow.showLoginState(show);
  }

  // GONE removes the row from the layout so that no empty space is left.
  public void hideInStoresSwitch() {
    inStoreView.setVisibility(GONE);
  }

  public void hidePushNotificationsSwitch() {
    pushNotificationView.setVisibility(GONE);
  }

  public void hideLocationServicesSwitch() {
    locationServicesView.setVisibility(GONE);
  }

}
