package com.welsavel.shoecarnival.base.genericadapter;

/**
 * This interface can be implemented by Adapter Handlers. It bundles other interfaces together.
 */

public interface  GenericAdapterHandler extends AdapterItemSelectedCallback, HasGenericViewHolder {
}
