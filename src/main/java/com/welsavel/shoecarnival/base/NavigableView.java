/*
 * A screen that gives its icon, title and layout, inflates, and tracks activation.
 */
package com.welsavel.shoecarnival.base;

import android.content.Context;
import android.view.View;

public interface NavigableView {

    int getIconId();
    String getTitle();

    int getLayoutId();
    View inflate(Context context);

    void onActive();
    void onInactive();
}
