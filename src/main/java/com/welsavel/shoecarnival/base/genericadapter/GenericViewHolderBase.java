package com.welsavel.shoecarnival.base.genericadapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.welsavel.shoecarnival.base.BindableViewHolder;

/**
 * Base holder returned by handlers so both the list and pager adapters can bind it.
 */
public abstract class GenericViewHolderBase extends RecyclerView.ViewHolder implements BindableViewHolder {

  /**
   * A holder class that resides in the {@link GenericAdapter} and is used in conjunction with other
   * interfaces.
   */
  public GenericViewHolderBase(View itemView) {
    super(itemView);
  }
}
