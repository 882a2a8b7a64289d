/*
 * Two shared int constants naming a top (0) and bottom (1) position.
 */
package com.welsavel.shoecarnival.widgets.slidingtab;

public interface SlidingTabAPI {
    public static final int TAP_POSITION_TOP = 0;
    public static final int TAP_POSITION_BOTTOM = 1;
}
