package com.welsavel.shoecarnival.base.genericadapter;

/**
 * Use this if your adapter uses multiple view holder implementations. This interface will guarantee
 * a {@code getViewHolderType} method override.
 */

public interface MultiHolderGenericAdapterHandler extends GenericAdapterHandler, HasMultipleViewHolders {
}
