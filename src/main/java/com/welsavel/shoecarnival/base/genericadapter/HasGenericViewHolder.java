package com.welsavel.shoecarnival.base.genericadapter;

import androidx.annotation.Nullable;
import android.view.ViewGroup;

/**
 * Builds holders for the generic adapters; the parent is null when called from the pager adapter.
 */
public interface HasGenericViewHolder {

  /**
   * This method must return at least 1 generic view holder implementation in order to construct
   * the corresponding view for each list item.
   */
  GenericViewHolderBase getHolder(@Nullable ViewGroup parent, int viewType);
}
