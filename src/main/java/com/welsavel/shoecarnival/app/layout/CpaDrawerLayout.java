/*
 * Builds the app's drawer shell by inflating one of two layouts into itself and wiring three child
 * views from it. Every constructor ends in init, which picks the layout from viewMode, makes the
 * view fill its parent and fit system windows, then finds the loading, navigation and utility
 * views by id. The public methods pass loading and header-text calls to those children, so init
 * must have found them first. A controller is created only on first request and then reused.
 */
package com.welsavel.shoecarnival.app.layout;

import android.content.Context;
import androidx.annotation.StringRes;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.app.drawers.navigation.NavigationDrawerView;
import com.welsavel.shoecarnival.app.drawers.utility.UtilityDrawerView;
import com.welsavel.shoecarnival.widgets.LoadingView;

public class CpaDrawerLayout extends DrawerLayout {

    public enum ViewMode {
        STANDARD, COLLAPSE
    }

    private LoadingView loadingView;
    private NavigationDrawerView navigationDrawerView;
    private UtilityDrawerView utilityDrawerView;
    private CpaDrawerController controller;

    /**
     * Defaults to STANDARD. The ViewMode constructor overwrites it in its body, before init reads
     * it.
     */
    private ViewMode viewMode = ViewMode.STANDARD;

    public CpaDrawerLayout(Context context) {
        super(context);
        init(context, null);
    }

    public CpaDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CpaDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Only this constructor chooses the mode; the three framework constructors keep the STANDARD
     * default.
     */
    public CpaDrawerLayout(Context context, ViewMode viewMode) {
        super(context);
        this.viewMode = viewMode;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Null and COLLAPSE both fall to the else branch, so only STANDARD inflates
        // app_drawer_layout. Attaching to this adds the inflated tree as a child of the drawer.
        if (viewMode != null && ViewMode.STANDARD == viewMode) {
            inflater.inflate(R.layout.app_drawer_layout, this, true);
        } else {
            inflater.inflate(R.layout.app_drawer_collapse_layout, this, true);
        }

        setFitsSystemWindows(true);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        handleAttributes(attrs);
        // Runs after inflation because the lookups search the children just added. If the chosen
        // layout lacks an id, findViewById returns null and the forwarding methods below throw
        // NullPointerException.
        setupViews();
    }

    private void handleAttributes(AttributeSet attrs) {

    }

    private void setupViews() {
        loadingView = (LoadingView) findViewById(R.id.LoadingView);
        navigationDrawerView = (NavigationDrawerView) findViewById(R.id.NavigationDrawerView);
        utilityDrawerView = (UtilityDrawerView) findViewById(R.id.UtilityDrawerView);
    }

    /**
     * Creates one controller bound to this layout on first call and returns that same instance
     * afterwards.
     */
    private CpaDrawerController getController() {
        if (this.controller == null) {
            this.controller = new CpaDrawerController(this);
        }
        return this.controller;
    }

    public void startLoading() {
        loadingView.startLoading();
    }

    public void stopLoading() {
        loadingView.stopLoading();
    }

    public void setNavigationHeaderText(String navigationHeaderText) {
        navigationDrawerView.setNavigationHeaderText(navigationHeaderText);
    }

    /**
     * Takes a string resource id instead of text; both overloads pass straight to the navigation
     * drawer.
     */
    public void setNavigationHeaderText(@StringRes int accountTitle) {
        navigationDrawerView.setNavigationHeaderText(accountTitle);
    }

    //Getters
    public LoadingView getLoadingView() {
        return loadingView;
    }

    public NavigationDrawerView getNavigationDrawer() {
        return navigationDrawerView;
    }

    public UtilityDrawerView getUtilityDrawerView() {
        return utilityDrawerView;
    }
}
