package com.welsavel.shoecarnival.widgets.slidingtab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welsavel.shoecarnival.base.NavigableView;

/**
 * A row of tabs, one per page of a ViewPager, kept in step with it: tapping a tab shows its page,
 * and the selected tab is drawn in the indicator colour (the others in the inactive colour) with an
 * underline at the top or bottom of the row. A tab is the custom tab layout when one is set, showing
 * the adapter's icon when the adapter is a {@link NavigableView} with one (the page dots of the
 * product images), else the page title.
 */
public class SlidingTabLayout extends HorizontalScrollView implements SlidingTabAPI {

    /**
     * The colours of the tabs: the indicator colour is a colour value; the inactive colour is a
     * colour resource.
     */
    public interface TabColorizer {
        /**
         * Returns a colour value, not a resource id.
         */
        int getIndicatorColor(int position);

        /**
         * Returns a colour resource id; an id that can't be resolved falls back to light grey.
         */
        int getInactiveColor(int position);
    }

    private static final int UNDERLINE_DP = 3;
    private static final int TAB_PADDING_DP = 8;

    private final TabStrip tabStrip;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private int tabViewIconViewId;
    private int indicatorPosition = TAP_POSITION_BOTTOM;
    private boolean selectedUnderline = true;
    private TabColorizer tabColorizer;
    private ViewPager viewPager;
    private int selectedPosition;
    private float selectionOffset;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions with no tab, such as while the strip is empty, are ignored.
            if (position >= 0 && position < tabStrip.getChildCount()) {
                selectedPosition = position;
                selectionOffset = positionOffset;
                tabStrip.invalidate();
                View selectedTab = tabStrip.getChildAt(position);
                // The row scrolls along with the drag: an offset of 0.5 on a 120-px tab adds 60
                // px.
                int extra = selectedTab != null ? (int) (positionOffset * selectedTab.getWidth()) : 0;
                scrollToTab(position, extra);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            selectionOffset = 0f;
            // Tab colours change only when a page is selected; during a drag only the underline
            // moves.
            updateTabColors();
            tabStrip.invalidate();
            scrollToTab(position, 0);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager pager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            // Any adapter change, including to null, rebuilds the tabs.
            populateTabStrip();
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Lets a strip narrower than the row stretch to fill it, so the strip's centre gravity
        // centres the tabs.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * The layout of each tab, with the ids of its text view and of its icon view (0 for none).
     */
    public void setCustomTabView(int layoutResId, int textViewId, int iconViewId) {
        this.tabViewLayoutId = layoutResId;
        this.tabViewTextViewId = textViewId;
        this.tabViewIconViewId = iconViewId;
    }

    /**
     * Where the underline goes: {@link #TAP_POSITION_TOP} or {@link #TAP_POSITION_BOTTOM}.
     */
    public void setIndicatorPosition(int indicatorPosition) {
        this.indicatorPosition = indicatorPosition;
        tabStrip.invalidate();
    }

    public void enableSelectedUnderline(boolean enable) {
        this.selectedUnderline = enable;
        tabStrip.invalidate();
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        this.tabColorizer = tabColorizer;
        updateTabColors();
        tabStrip.invalidate();
    }

    /**
     * Builds the tabs of the pager's pages and follows the pager from now on (its adapter too).
     */
    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager so it stops driving this row.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
            this.viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageChangeListener);
            viewPager.addOnAdapterChangeListener(adapterChangeListener);
        }
        // A null pager leaves the row with no tabs.
        populateTabStrip();
    }

    /**
     * The number of tabs shown.
     */
    public int getTabCount() {
        return tabStrip.getChildCount();
    }

    public View getTabAt(int position) {
        return tabStrip.getChildAt(position);
    }

    private void populateTabStrip() {
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        if (adapter == null) {
            return;
        }
        // Every tab gets the same icon, and 0 means no icon.
        int iconId = adapter instanceof NavigableView ? ((NavigableView) adapter).getIconId() : 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabText = null;
            ImageView tabIcon = null;
            // Text and icon ids of 0 mean the custom layout has no such view.
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                tabText = tabViewTextViewId != 0 ? (TextView) tabView.findViewById(tabViewTextViewId) : null;
                tabIcon = tabViewIconViewId != 0 ? (ImageView) tabView.findViewById(tabViewIconViewId) : null;
            }
            // The default tab is a bare TextView that is both the tab and its text.
            if (tabView == null) {
                tabText = createDefaultTabView(getContext());
                tabView = tabText;
            }
            if (iconId != 0 && tabIcon != null) {
                tabIcon.setImageResource(iconId);
                tabIcon.setVisibility(VISIBLE);
                // The text is hidden only when it is a view separate from the tab itself.
                if (tabText != null && tabText != tabView) {
                    tabText.setVisibility(GONE);
                }
            } else {
                if (tabIcon != null) {
                    tabIcon.setVisibility(GONE);
                }
                if (tabText != null) {
                    tabText.setText(adapter.getPageTitle(i));
                    tabText.setVisibility(VISIBLE);
                }
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the pager at click time, not the pager the tabs were built for.
                    if (viewPager != null) {
                        viewPager.setCurrentItem(position);
                    }
                }
            });
            tabStrip.addView(tabView);
        }
        // The pager is non-null here, because a non-null adapter requires one.
        selectedPosition = viewPager.getCurrentItem();
        selectionOffset = 0f;
        updateTabColors();
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padding = dp(TAB_PADDING_DP);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void updateTabColors() {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            int color = i == selectedPosition ? indicatorColor(i) : inactiveColor(i);
            View tab = tabStrip.getChildAt(i);
            tab.setSelected(i == selectedPosition);
            // A default tab is itself the TextView. A custom tab's text and icon are looked up by
            // their ids.
            if (tab instanceof TextView) {
                ((TextView) tab).setTextColor(color);
                continue;
            }
            if (tabViewTextViewId != 0) {
                View text = tab.findViewById(tabViewTextViewId);
                if (text instanceof TextView) {
                    ((TextView) text).setTextColor(color);
                }
            }
            if (tabViewIconViewId != 0) {
                View icon = tab.findViewById(tabViewIconViewId);
                if (icon instanceof ImageView) {
                    // The icon is tinted with the same colour as the text.
                    ImageViewCompat.setImageTintList((ImageView) icon, ColorStateList.valueOf(color));
                }
            }
        }
    }

    private int indicatorColor(int position) {
        return tabColorizer != null ? tabColorizer.getIndicatorColor(position) : Color.DKGRAY;
    }

    private int inactiveColor(int position) {
        if (tabColorizer == null) {
            return Color.LTGRAY;
        }
        try {
            return ContextCompat.getColor(getContext(), tabColorizer.getInactiveColor(position));
        } catch (RuntimeException e) {
            return Color.LTGRAY;
        }
    }

    private void scrollToTab(int position, int offset) {
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            // Centres the tab: with the tab's left at 300, a width of 100 and a row width of 400,
            // the scroll is 300 - 150 = 150. It is clamped at 0 here, and HorizontalScrollView
            // clamps the far end itself.
            scrollTo(Math.max(0, tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2), 0);
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    /**
     * The row of tabs, which draws the underline of the selected tab.
     */
    private class TabStrip extends LinearLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TabStrip(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER);
            // A LinearLayout skips onDraw unless this is cleared, and the underline would never be
            // drawn.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // selectedPosition can point past the tabs after a rebuild, and then nothing is drawn.
            if (!selectedUnderline || getChildCount() == 0 || selectedPosition >= getChildCount()) {
                return;
            }
            View selected = getChildAt(selectedPosition);
            int left = selected.getLeft();
            int right = selected.getRight();
            // The underline slides between the two tabs. At offset 0.25, with tabs spanning 0–100
            // and 100–220, the line runs from 25 to 130.
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                View next = getChildAt(selectedPosition + 1);
                left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
                right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
            }
            int thickness = dp(UNDERLINE_DP);
            paint.setColor(indicatorColor(selectedPosition));
            // Any value other than TAP_POSITION_TOP puts the underline at the bottom.
            int top = indicatorPosition == TAP_POSITION_TOP ? 0 : getHeight() - thickness;
            canvas.drawRect(left, top, right, top + thickness, paint);
        }
    }
}
