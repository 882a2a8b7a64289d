/*
 * Shows a private copy of a list of untyped items in a RecyclerView. The handler creates the
 * holders and, when it also implements HasMultipleViewHolders, chooses a view type for each
 * position. Each bound holder gets its position and the item at that position. The HasItems
 * methods change the list and then call notifyDataSetChanged, so the whole list rebinds after any
 * change.
 */
package com.welsavel.shoecarnival.base.genericadapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import com.welsavel.shoecarnival.base.BindableViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GenericAdapter<VH extends RecyclerView.ViewHolder & BindableViewHolder>
    extends RecyclerView.Adapter<VH> implements HasItems {

  /**
   * The items displayed by this adapter.
   */
  protected final List list = new ArrayList();

  protected final GenericAdapterHandler handler;

  public GenericAdapter(List objects,
                        GenericAdapterHandler handler) {
    this.handler = handler;
    // Items are copied, so later changes to the caller's list are not seen here, and a null list
    // throws from addAll.
    this.list.addAll(objects);
  }

  @Override
  public int getItemViewType(int position) {
    return handler instanceof HasMultipleViewHolders
        ? ((HasMultipleViewHolders) handler).getViewHolderType(position, list.get(position))
        : super.getItemViewType(position);
  }

  @Override
  public VH onCreateViewHolder(ViewGroup parent, int viewType) {
    return (VH) handler.getHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(VH holder, int position) {
    holder.bind(position, list.get(position));
  }

  @Override
  public int getItemCount() {
    return list.size();
  }

  @Override
  public void addItems(List objects) {
    if (objects != null) {
      list.clear();
      list.addAll(objects);
      notifyDataSetChanged();
    }
  }

  @Override
  public void addItem(Object item) {
    list.add(item);
    notifyDataSetChanged();
  }

  @Override
  public void removeItem(Object item) {
    list.remove(item);
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return list.size();
  }
}
