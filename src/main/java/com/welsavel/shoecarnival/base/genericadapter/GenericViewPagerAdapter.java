/*
 * Feeds an untyped item list and handler to a ViewPager in the same way as the list adapter. Each
 * page view is built by asking the handler for a fresh holder, binding the item to it and
 * returning its itemView. Page titles come from each item's toString. The HasItems methods change
 * the list and then notify the pager.
 */
package com.welsavel.shoecarnival.base.genericadapter;

import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.welsavel.shoecarnival.widgets.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GenericViewPagerAdapter extends ViewPagerAdapter implements HasItems {

  /**
   * The items displayed by this adapter.
   */
  protected final List list = new ArrayList();

  protected final GenericAdapterHandler handler;

  public GenericViewPagerAdapter(List objects,
                                 GenericAdapterHandler handler) {
    this.handler = handler;
    this.list.addAll(objects);
  }

  @Override
  public View getView(int position, ViewPager container) {
    // Stays -1 when the handler has no per-item types, so a single-holder handler receives -1 here
    // rather than the 0 that RecyclerView's default gives in the list adapter.
    int viewType = -1;
    if (handler instanceof HasMultipleViewHolders) {
      viewType = ((HasMultipleViewHolders) handler).getViewHolderType(position, list.get(position));
    }

    GenericViewHolderBase holder = handler.getHolder(null, viewType);

    holder.bind(position, list.get(position));
    return holder.itemView;
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return list.get(position).toString();
  }

  @Override
  public void addItems(List items) {
    // Like the list adapter, this notifies, so the pager refreshes as soon as the items are
    // replaced.
    if (items != null) {
      list.clear();
      list.addAll(items);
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
}
