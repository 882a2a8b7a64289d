/*
 * Shows a design-guide screen whose pages sit in a tab strip and pager owned by the hosting
 * activity rather than by this view's own layout. After inflating its layout, the view fills the
 * pager with five fixed pages through TabAdapter, links the tabs to it and makes both visible. It
 * hides the tab strip again when detached. TabAdapter turns a page position into a freshly built
 * demo view and a tab title taken from the Page enum.
 */
package com.welsavel.shoecarnival.sections.designguide;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.core.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.designguide.views.ColorDesignView;
import com.welsavel.shoecarnival.sections.designguide.views.FontDesignView;
import com.welsavel.shoecarnival.sections.designguide.views.MarginDesignView;
import com.welsavel.shoecarnival.sections.designguide.views.TextDesignView;
import com.welsavel.shoecarnival.sections.designguide.views.WidgetsDesignView;
import com.welsavel.shoecarnival.widgets.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DesignGuideView extends NestedScrollView {
    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    public DesignGuideView(Context context) {
        this(context, null);
    }

    public DesignGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DesignGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.designguide_view, this, true);

        setupViews();
    }

    /**
     * Pages the guide can show, each with the title used for its tab; tab order comes from the
     * list built in setupViews, not from this declaration order.
     */
    enum Page {
        MARGIN_DESIGN("Margins"),
        FONT_DESIGN("Fonts"),
        COLOR_DESIGN("Colors"),
        TEXT_DESIGN("Text"),
        WIDGET_DESIGN("Widgets");

        private final String displayName;

        Page(String displayname) {
            this.displayName = displayname;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    public class TabAdapter extends ViewPagerAdapter {
        /**
         * The adapter keeps its own copy of the page list, so later changes to the caller's list
         * do not affect it.
         */
        private final List<Page> list = new ArrayList<>();
        private Context context;

        public TabAdapter( Context ctx, List<Page> list) {
            this.context = ctx;
            this.list.addAll(list);
        }

        @Override
        public View getView(int position, ViewPager pager) {
            Page page = list.get(position);
            View view = null;
            switch (page) {
                case MARGIN_DESIGN:
                    view = new MarginDesignView(DesignGuideView.this.getContext());
                    break;
                case FONT_DESIGN:
                    view = new FontDesignView(DesignGuideView.this.getContext());
                    break;
                case COLOR_DESIGN:
                    view = new ColorDesignView(DesignGuideView.this.getContext());
                    break;
                case TEXT_DESIGN:
                    view = new TextDesignView(DesignGuideView.this.getContext());
                    break;
                case WIDGET_DESIGN:
                    view = new WidgetsDesignView(DesignGuideView.this.getContext());
                    break;
            }
            return view;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).getDisplayName();
        }
    }

    protected void setupViews() {
        Context context = getContext();
        // Tab setup only happens when the context is an Activity. Otherwise tabLayout stays null
        // and onDetachedFromWindow skips it.
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            // Double-brace initialization creates an anonymous ArrayList subclass; the add order
            // sets the tab order.
            List<Page> list = new ArrayList<Page>(){{
                add(Page.MARGIN_DESIGN);
                add(Page.FONT_DESIGN);
                add(Page.COLOR_DESIGN);
                add(Page.TEXT_DESIGN);
                add(Page.WIDGET_DESIGN);
            }};

            // Both are looked up in the activity, not in this view, so the activity's layout must
            // contain these ids.
            tabLayout = (TabLayout) act.findViewById(R.id.TabLayout);
            viewPager = (ViewPager) act.findViewById(R.id.TabViewPager);

            viewPager.setAdapter(new TabAdapter(act, list));
            // setupWithViewPager takes the tab titles from the adapter's getPageTitle.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setVisibility(VISIBLE);
            viewPager.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the tab strip is hidden; the pager keeps its adapter and visibility.
        super.onDetachedFromWindow();
        if (tabLayout != null) {
            tabLayout.setVisibility(GONE);
        }
    }
}
