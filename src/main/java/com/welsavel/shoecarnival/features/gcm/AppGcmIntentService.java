/*
 * Background service that processes push messages through the SDK base class and uses
 * AppGcmIntentFactory to build notifications and launch intents.
 */
package com.welsavel.shoecarnival.features.gcm;

import com.welsavel.sdk.gcm.GcmBaseIntentService;
import com.welsavel.sdk.gcm.GcmIntentFactory;

public class AppGcmIntentService extends GcmBaseIntentService {

    private static final String TAG = AppGcmIntentService.class.getSimpleName();

    public AppGcmIntentService() {
        super(TAG);
        // Set in the constructor, so the setting is in place before any message is processed.
        setAvoidDuplicateNotifications(true);
    }

    @Override
    protected GcmIntentFactory createGcmIntentFactory() {
        return new AppGcmIntentFactory(this);
    }
}
