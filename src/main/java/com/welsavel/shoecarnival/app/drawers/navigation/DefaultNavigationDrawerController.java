/*
 * Drives the navigation drawer view. At construction it registers itself with the view and seeds
 * the in-store alerts, push notification and location switches from SDK and system state.
 * Afterwards it handles the view's callbacks by marking items active, closing the drawer and
 * sending the navigator to the chosen section, login, logout or account creation. The push and
 * location toggles ignore the checked value and open system settings screens, while the in-store
 * toggle passes its value to the navigator.
 */
package com.welsavel.shoecarnival.app.drawers.navigation;

import android.app.Activity;
import androidx.core.app.NotificationManagerCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.beacons.SdkBeacons;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.Section;
import com.welsavel.shoecarnival.navigation.StatefulNavItem;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.utils.location.CPALocationManager;

@SuppressWarnings({"unused", "WeakerAccess"})
public class DefaultNavigationDrawerController implements NavigationDrawerController {

    // Field initializers run before the constructor body, so the setup methods can already use the
    // navigator.
    private final Navigator navigator = Navigator.navigate();
    private final NavigationDrawerView navigationDrawerView;
    private final AccountService accountService = AccountService.getInstance();

    public DefaultNavigationDrawerController(NavigationDrawerView navigationDrawerView) {
        this.navigationDrawerView = navigationDrawerView;
        this.navigationDrawerView.setNavigationController(this);
        setupBeaconsState();
        setupPushNotificationState();
        setupLocationServicesState();
    }

    private void setupBeaconsState() {
        // When the beacons feature is not registered, the in-store switch keeps the view's default
        // state.
        if (WelsavelSdk.getSdkFeature(SdkBeacons.class) != null) {
            boolean isUserOptedIn = SdkBeacons.getInstance().isUserOptedIn();
            navigationDrawerView.setInStoreSwitchState(isUserOptedIn);
            boolean featureEnabled = SdkBeacons.getInstance().isFeatureEnabled();
            // A disabled feature still has its opt-in state set before the switch is hidden.
            if (!featureEnabled) {
                navigationDrawerView.hideInStoresSwitch();
            }
        }
    }

    private void setupPushNotificationState() {
        final Activity act = navigator.getActivity();
        // Without a current activity the push switch is left unset.
        if (act != null) {
            boolean isPushNotificationsEnabled = NotificationManagerCompat.from(act).areNotificationsEnabled();
            navigationDrawerView.setPushNotificationSwitchState(isPushNotificationsEnabled);
        }
    }

    private void setupLocationServicesState() {
        boolean isLocationEnabled = CPALocationManager.isLocationEnabled();
        navigationDrawerView.setLocationServicesSwitchState(isLocationEnabled);
    }

    private void openDrawers() {
        DrawerLayout drawerLayout = navigator.getDrawerLayout();
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    private void closeDrawers() {
        DrawerLayout drawerLayout = navigator.getDrawerLayout();
        drawerLayout.closeDrawers();
    }

    public void setNavigationItemActiveForSection(Section section) {
        navigationDrawerView.setNavigationItemActiveForSection(section);
    }

    @Override
    public void onNavigationItemClicked(View selectedView) {
        // Clicks are ignored while the activity is paused.
        if (!navigator.activityIsPaused()) {
            // Only StatefulNavItem views update active state; other views still close the drawer
            // and navigate.
            if (selectedView instanceof StatefulNavItem) {
                StatefulNavItem navItem = (StatefulNavItem) selectedView;
                navItem.setItemActive();
                navigationDrawerView.setNavItemsInactiveExceptFor(selectedView);
            }
            closeDrawers();
            // The selected view's id is what the navigator receives as the section key.
            navigator.toSection(selectedView.getContext(), selectedView.getId());
        }
    }

    public void showLoginState(boolean showLoggedInState) {
        navigationDrawerView.showLoginState(showLoggedInState);
    }

    @Override
    public void onSignInPopupClicked() {
        // Login state is read at click time, so the same popup logs out a signed-in user and opens
        // login otherwise.
        if (accountService.isLoggedIn()) {
            navigator.logOut();
        } else {
            navigator.toAccountLogin();
        }

        closeDrawers();
        navigationDrawerView.dismissSignInOrOutPopupWindow();
    }

    @Override
    public void onRegisterPopupClicked() {
        navigator.toCreateAccount();
        closeDrawers();
        navigationDrawerView.dismissSignInOrOutPopupWindow();
    }

    @Override
    public void onToggleInStoreAlerts(boolean isChecked) {
        navigator.toggleInStoreAlerts(isChecked);
    }

    @Override
    public void onTogglePushNotifications(boolean isChecked) {
        // The switch value is unused; the user changes the setting on the system screen, and the
        // switch is only seeded at construction.
        navigator.openPushNotificationSystemScreen();
    }

    @Override
    public void onToggleLocationServices(boolean isChecked) {
        navigator.openLocationServicesSystemScreen();
    }
}
