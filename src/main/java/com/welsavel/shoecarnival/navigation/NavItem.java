/*
 * Base class for navigation tab views: a RelativeLayout implementing StatefulNavItem that holds
 * the active and inactive text colours its subclasses apply.
 */
package com.welsavel.shoecarnival.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class NavItem extends RelativeLayout implements StatefulNavItem {

    protected int activeColor, inactiveColor;

    public NavItem(Context context) {
        super(context);
    }

    public NavItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only stores the colour. It becomes visible when a subclass next applies its active or
     * inactive state.
     */
    public void setActiveColor(int color) {
        activeColor = color;
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
    }
}
