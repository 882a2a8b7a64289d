/*
 * A WebView that decides when its SwipeRefreshLayout parent may start a pull-to-refresh. Each
 * touch-down disables the parent. An overscroll clamped at the vertical limit re-enables the
 * parent, but only when allowPullToRefresh is true. Refresh is therefore offered only after the
 * page has scrolled as far as it can.
 */
package com.mivario.mobile.framework.section.impl.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SwipeRefreshWebView extends WebView {
    public boolean allowPullToRefresh;

    public SwipeRefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean getAllowPullToRefresh() {
        return this.allowPullToRefresh;
    }

    public final void setAllowPullToRefresh(boolean allowPullToRefresh) {
        this.allowPullToRefresh = allowPullToRefresh;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // 0 is MotionEvent.ACTION_DOWN. Returning true claims every touch event for this view.
        if (event != null && event.getActionMasked() == 0) {
            ViewParent parent = this.getParent();
            if (parent instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout) parent).setEnabled(false);
            }
        }
        return true;
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // clampedY means the vertical scroll hit the end of its range.
        if (clampedY && this.allowPullToRefresh) {
            ViewParent parent = this.getParent();
            if (parent instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout) parent).setEnabled(true);
            }
        }
    }
}
