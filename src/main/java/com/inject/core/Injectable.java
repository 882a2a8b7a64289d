package com.inject.core;

import com.dorbevex.android.internal.ComponentsContainer;

/**
 * A component that takes its collaborators from the started SDK (see support.util.SdkAccess).
 */
public interface Injectable {
    /**
     * This is called with the started SDK's container. Take the needed components from it here.
     */
    void inject(ComponentsContainer container);
}
