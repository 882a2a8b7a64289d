/*
 * Callbacks the navigation drawer view invokes for item clicks, the sign-in and register popup
 * choices, and the three settings switches.
 */
package com.welsavel.shoecarnival.app.drawers.navigation;

import android.view.View;

@SuppressWarnings("unused")
public interface NavigationDrawerController {
    void onNavigationItemClicked(View selectedView);
    void onRegisterPopupClicked();
    void onSignInPopupClicked();
    void onToggleInStoreAlerts(boolean isChecked);
    void onTogglePushNotifications(boolean isChecked);
    void onToggleLocationServices(boolean isChecked);
}
