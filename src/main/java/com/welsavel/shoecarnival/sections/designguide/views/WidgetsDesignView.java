/*
 * Demonstrates a selectable list: it inflates a layout holding a CollectionView and feeds it eight
 * entries, where null entries become unavailable items and the others start deselected. The
 * anonymous handler builds each row as a FrameLayout wrapping a tagged TextView. The same handler
 * also acts as the click callback, which ViewHolder calls with itself placed in a map.
 * selectedHolder remembers the highlighted row, so selecting another available row clears the
 * previous one.
 */
package com.welsavel.shoecarnival.sections.designguide.views;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.AdapterItemSelectedCallback;
import com.welsavel.shoecarnival.base.genericadapter.GenericAdapterHandler;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.widgets.CollectionView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WidgetsDesignView extends FrameLayout {
    /**
     * Shared marker tag: findViewWithTag compares with equals, which for a plain Object is
     * identity, so only views tagged with this instance match.
     */
    protected static final Object idTag = new Object();
    protected CollectionView collectionView;
    /**
     * Null until the first available row is tapped.
     */
    protected ViewHolder selectedHolder;

    public WidgetsDesignView(Context context) {
        this(context, null);
    }

    public WidgetsDesignView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetsDesignView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.designguide_widgets_design_view, this, true);

        setupViews();
    }

    protected void setupViews() {
        collectionView = (CollectionView) findViewById(R.id.designCollectionView);
        configureCollectionView();
    }

    public void configureCollectionView() {
        // null entries are shown as unavailable items
        ArrayList<String> list = new ArrayList<String>(){{
            add("Deselected");
            add("Deselected");
            add(null);
            add("Deselected");
            add("Deselected");
            add(null);
            add("Deselected");
            add("Deselected");
        }};

        collectionView.setAdapterData(list, new GenericAdapterHandler() {
            @Override
            public GenericViewHolderBase getHolder(@Nullable ViewGroup parent, int type) {
                FrameLayout fl = new FrameLayout(WidgetsDesignView.this.getContext());
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are in pixels, as setMargins takes raw pixel values.
                params.setMargins(16, 8, 8, 8);

                TextView view = new TextView(WidgetsDesignView.this.getContext());
                view.setTag(idTag);
                fl.addView(view, params);

                // Passing this makes the handler itself the callback each holder invokes on tap.
                return new ViewHolder(WidgetsDesignView.this.getContext(), fl, this);
            }

            @Override
            public void onItemSelected(@Nullable Map params) {
                // The holder is carried under the empty-string key set in ViewHolder.bind.
                ViewHolder holder = (ViewHolder) params.get("");
                // Taps on unavailable rows change nothing. For example: tap row 0 and it is
                // selected; tap row 2 (null) and row 0 stays selected; tap row 1 and row 0 is
                // deselected while row 1 becomes selected. Tapping the selected row again
                // deselects and reselects it, so it stays selected.
                if (selectedHolder != null && !holder.unavailable) {
                    selectedHolder.setAsDeselected();
                }
                if (!holder.unavailable) {
                    holder.setAsSelected();
                    selectedHolder = holder;
                }
            }
        });
    }

    public class ViewHolder extends GenericViewHolderBase {
        protected Context context;
        protected boolean unavailable;
        protected ViewGroup viewGroup;
        protected TextView textView;
        protected AdapterItemSelectedCallback callback;

        public ViewHolder(Context context, ViewGroup viewGroup, AdapterItemSelectedCallback callback) {
            super(viewGroup);
            this.context = context;
            this.viewGroup = viewGroup;
            textView = (TextView) viewGroup.findViewWithTag(idTag);
            this.callback = callback;
        }

        @Override
        public void bind(int position, Object dataSource) {
            // For an available holder, the text set here is then replaced by the state label from
            // setAsDeselected.
            if (dataSource instanceof String) {
                textView.setText((String)dataSource);
            }
            if (dataSource == null) {
                setAsUnavailable();
            }
            else {
                setAsDeselected();
            }

            // Each bind installs a fresh listener that reports this holder to the callback.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onItemSelected(new HashMap() {{
                        put("", ViewHolder.this);
                    }});
                }
            });
        }

        public void setAsDeselected() {
            // Unavailable rows keep their slashed style, because both selection setters do nothing
            // for them.
            if (!unavailable) {
                textView.setBackground(context.getResources().getDrawable(R.drawable.border_light));
                textView.setText("Deselected");
            }
        }

        public void setAsSelected() {
            if (!unavailable) {
                textView.setBackground(context.getResources().getDrawable(R.drawable.border_dark));
                textView.setText("Selected");
            }
        }

        public void setAsUnavailable() {
            textView.setBackground(context.getResources().getDrawable(R.drawable.border_slash_light));
            textView.setText("Unavailable");
            // The flag is set after styling, and the selection setters check it to leave this row
            // alone.
            unavailable = true;
        }
    }
}
