/*
 * Callback through which the utility drawer reports which view was clicked.
 */
package com.welsavel.shoecarnival.app.drawers.utility;

import android.view.View;

public interface UtilityDrawerController {
  void onViewClicked(View selectedView);
}
