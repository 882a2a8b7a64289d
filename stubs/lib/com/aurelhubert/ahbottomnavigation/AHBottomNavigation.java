// Stand-in for the bottom-navigation library the app was built with: the served versions are
// built on the old support library, which can't sit beside androidx in one app. Only what the app
// calls, written from those calls: a bar of tabs, each an icon over a title.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import loading.LoadingListener;

/**
 * The tabs stand in its second child, a row with one view per tab (the first child is the
 * background). The selected tab is drawn in the accent colour, the others in the inactive one.
 */
public class AHBottomNavigation extends FrameLayout {
    /** When the tabs show their titles. */
    public enum TitleState {
        SHOW_WHEN_ACTIVE,
        ALWAYS_SHOW,
        ALWAYS_HIDE
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final java.util.Map<Integer, String> notifications = new java.util.HashMap<>();
    private final View background;
    private final LinearLayout row;
    private LoadingListener tabSelectedListener;
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    private int currentItem = -1;
    private int accentColor = Color.BLACK;
    private int inactiveColor = Color.GRAY;
    private int notificationColor = Color.RED;
    private float titleTextSize = 12f;
    private Typeface titleTypeface;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.background = new View(context);
        addView(this.background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.row = new LinearLayout(context);
        this.row.setOrientation(LinearLayout.HORIZONTAL);
        addView(this.row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTabSelectedListener(LoadingListener listener) {
        this.tabSelectedListener = listener;
    }

    public void addItem(AHBottomNavigationItem item) {
        this.items.add(item);
        refresh();
    }

    public void removeAllItems() {
        this.items.clear();
        this.currentItem = -1;
        refresh();
    }

    public List<AHBottomNavigationItem> getItems() {
        return this.items;
    }

    public AHBottomNavigationItem getItem(int position) {
        return this.items.get(position);
    }

    public int getItemsCount() {
        return this.items.size();
    }

    public int getCurrentItem() {
        return this.currentItem;
    }

    /** Selects the tab; with useCallback the listener hears of it as of a tap. */
    public void setCurrentItem(int position, boolean useCallback) {
        // No bounds check here. An out-of-range position is kept and no tab shows as selected,
        // while the library logs a warning and ignores it.
        boolean wasSelected = position == this.currentItem;
        this.currentItem = position;
        refresh();
        if (useCallback && this.tabSelectedListener != null) {
            this.tabSelectedListener.setLoading(position, wasSelected);
        }
    }

    public void setTitleState(TitleState titleState) {
        this.titleState = titleState;
        refresh();
    }

    public void setDefaultBackgroundColor(int color) {
        this.background.setBackgroundColor(color);
    }

    public void setNotificationBackgroundColor(int color) {
        this.notificationColor = color;
        refresh();
    }

    /** Shows text on the tab's badge; empty text hides the badge. */
    public void setNotification(String text, int position) {
        this.notifications.put(position, text);
        refresh();
    }

    public String getNotification(int position) {
        String text = this.notifications.get(position);
        return text != null ? text : "";
    }

    public void setAccentColor(int color) {
        this.accentColor = color;
        refresh();
    }

    public void setInactiveColor(int color) {
        this.inactiveColor = color;
        refresh();
    }

    public void setTitleTextSizeInSp(float activeSize, float inactiveSize) {
        // The inactive size is ignored, so every title takes activeSize. The library sizes
        // inactive titles apart.
        this.titleTextSize = activeSize;
        refresh();
    }

    public void setTitleTypeface(Typeface typeface) {
        this.titleTypeface = typeface;
        refresh();
    }

    /** Builds the tab views again from the items. */
    public void refresh() {
        this.row.removeAllViews();
        for (int i = 0; i < this.items.size(); i++) {
            AHBottomNavigationItem item = this.items.get(i);
            boolean selected = i == this.currentItem;
            int color = selected ? this.accentColor : this.inactiveColor;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(getContext());
            if (item.drawable != null) {
                icon.setImageDrawable(item.drawable);
            } else if (item.drawableRes != 0) {
                icon.setImageResource(item.drawableRes);
            }
            icon.setColorFilter(color);
            tab.addView(icon);
            TextView title = new TextView(getContext());
            title.setText(item.title);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setTextColor(color);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.titleTextSize);
            if (this.titleTypeface != null) {
                title.setTypeface(this.titleTypeface);
            }
            boolean showTitle = this.titleState == TitleState.ALWAYS_SHOW || this.titleState == TitleState.SHOW_WHEN_ACTIVE && selected;
            title.setVisibility(showTitle ? VISIBLE : GONE);
            tab.addView(title);
            String badgeText = getNotification(i);
            if (!badgeText.isEmpty()) {
                TextView badge = new TextView(getContext());
                badge.setText(badgeText);
                badge.setTextColor(Color.WHITE);
                badge.setBackgroundColor(this.notificationColor);
                tab.addView(badge);
            }
            final int position = i;
            tab.setOnClickListener(v -> setCurrentItem(position, true));
            this.row.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
    }
}
