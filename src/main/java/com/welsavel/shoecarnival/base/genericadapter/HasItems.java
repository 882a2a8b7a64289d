package com.welsavel.shoecarnival.base.genericadapter;

import java.util.List;

/**
 * Item access shared by both generic adapters.
 */
public interface HasItems {

  void addItems(List objects);

  void addItem(Object item);

  void removeItem(Object item);

  /**
   * Return the number of items within this object.
   */
  int getCount();
}
