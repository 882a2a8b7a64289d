/*
 * Controls the right-hand utility drawer. The constructor registers this controller with the
 * drawer view, and any click the view reports closes every drawer in the navigator's DrawerLayout.
 */
package com.welsavel.shoecarnival.app.drawers.utility;

import androidx.drawerlayout.widget.DrawerLayout;
import android.view.View;

import com.welsavel.shoecarnival.Navigator;

public class DefaultUtilityDrawerController implements UtilityDrawerController {

  private final UtilityDrawerView utilityDrawerView;
  private final Navigator navigator = Navigator.navigate();

  public DefaultUtilityDrawerController(UtilityDrawerView utilityDrawerView) {
    this.utilityDrawerView = utilityDrawerView;
    // The controller registers itself so the view can report clicks without needing a separate
    // setup call.
    utilityDrawerView.setUtilityDrawerController(this);
  }

  private void toggleInStoreAlerts(boolean toggleOn) {
    if (toggleOn) {
      navigator.enableBeacons();
    } else {
      navigator.disableBeacons();
    }
  }

  private void closeDrawers() {
    DrawerLayout drawerLayout = navigator.getDrawerLayout();
    drawerLayout.closeDrawers();
  }

  /**
   * The selected view is not examined, so every reported click has the same result.
   */
  @Override
  public void onViewClicked(View selectedView) {
    closeDrawers();
  }

}
