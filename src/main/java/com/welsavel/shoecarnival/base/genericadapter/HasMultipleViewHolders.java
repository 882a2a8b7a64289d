package com.welsavel.shoecarnival.base.genericadapter;

/**
 * Lets a handler map an item to one of several holder types.
 */
public interface HasMultipleViewHolders {

  /**
   * Get the viewHolderType for the item at the given position.
   */

  int getViewHolderType(int position, Object modelObject);
}
