/*
 * Serves ViewPager pages that each show the whole product list in a new CollectionView. The list
 * is held as an internal copy, and every page is rebuilt when it changes.
 */
package com.welsavel.shoecarnival.sections.products.collection;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.welsavel.sdk.catalog.request.product.Product;
import com.welsavel.shoecarnival.base.genericadapter.GenericAdapterHandler;
import com.welsavel.shoecarnival.widgets.CollectionView;
import com.welsavel.shoecarnival.widgets.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductCollectionViewAdapter extends ViewPagerAdapter {
  private final List<Product> list = new ArrayList<>();
  private GenericAdapterHandler handler;
  private Context context;

  public ProductCollectionViewAdapter(Context context) {
    this.context = context;
  }

  /**
   * A null handler keeps the previous one, and a null list is ignored with no refresh; otherwise
   * the contents are copied, so later changes to the caller's list are not seen.
   */
  public void setList(List<Product> list,GenericAdapterHandler handler) {
    if (handler != null) {
      this.handler = handler;
    }
    if (null != list) {
      this.list.clear();
      this.list.addAll(list);
      notifyDataSetChanged();
    }
  }

  @Override
  public View getView(int position, ViewPager pager) {
    CollectionView view = new CollectionView(context);
    view.enableDefaultDivider();
    view.setAdapterData(list,handler);
    return view;
  }

  @Override
  public int getCount() {
    return list.size();
  }

  @Override
  public CharSequence getPageTitle(int position) {
    return list.get(position).getTitle();
  }

  /**
   * Returning POSITION_NONE makes ViewPager destroy and recreate every page on
   * notifyDataSetChanged, so all pages pick up the new list.
   */
  @Override
  public int getItemPosition(Object object) {
    // tells this to update on update
    return POSITION_NONE;
  }
}
