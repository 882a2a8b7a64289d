package com.welsavel.shoecarnival.sections.designguide.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * A page of the design guide made of samples in a list: the page's layout (a scrolling list) is
 * inflated and {@link #fill} adds the samples to its list.
 */
public abstract class DesignPageView extends FrameLayout {

    protected final LinearLayout list;

    protected DesignPageView(Context context, int layout, int listId) {
        super(context);
        LayoutInflater.from(context).inflate(layout, this, true);
        // The layout must hold a LinearLayout with this id, or the cast fails.
        list = (LinearLayout) findViewById(listId);
        // Called from this constructor, before a subclass's own fields are initialised, so fill
        // may use only the list and static data.
        fill(list);
    }

    /** Adds the page's samples to {@code list}. */
    protected abstract void fill(LinearLayout list);
}
