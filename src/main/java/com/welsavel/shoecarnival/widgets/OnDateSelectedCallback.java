/*
 * Callback that receives a chosen date as character text.
 */
package com.welsavel.shoecarnival.widgets;

public interface OnDateSelectedCallback {
    void onDateSelected(CharSequence date);
}
