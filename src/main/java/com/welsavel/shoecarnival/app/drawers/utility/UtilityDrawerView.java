/*
 * Right-hand drawer view that inflates its layout into itself during construction. Every
 * constructor goes through init. The view holds a controller and a content view that callers set;
 * the controller is normally set by the DefaultUtilityDrawerController constructor.
 */
package com.welsavel.shoecarnival.app.drawers.utility;

import android.content.Context;
import com.google.android.material.navigation.NavigationView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.welsavel.shoecarnival.R;

public class UtilityDrawerView extends NavigationView {

  private UtilityDrawerController utilityDrawerController;

  private View drawerContent;

  public UtilityDrawerView(Context context) {
    super(context);
    init(context, null);
  }

  public UtilityDrawerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public UtilityDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  /**
   * The layout is inflated with attachToRoot true, so its views become children of this drawer
   * before setupViews runs.
   */
  private void init(Context context, AttributeSet attrs) {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.right_drawer_navigation_layout, this, true);

    handleAttributes(attrs);
    setupViews();
  }

  private void handleAttributes(AttributeSet attrs) {
  }

  private void setupViews() { }

  /**
   * The controller is stored under the UtilityDrawerController interface type.
   */
  public void setUtilityDrawerController(DefaultUtilityDrawerController utilityDrawerController) {
    this.utilityDrawerController = utilityDrawerController;
  }

  /**
   * The reference to the given view is only stored; it is not added to the layout here.
   */
  public void setDrawerContent(View view) {
    this.drawerContent = view;
  }
}
