/*
 * Callback that receives a selected item as a nullable, untyped map.
 */
package com.welsavel.shoecarnival.base.genericadapter;

import androidx.annotation.Nullable;

import java.util.Map;

public interface AdapterItemSelectedCallback {
    void onItemSelected(@Nullable Map item);
}
