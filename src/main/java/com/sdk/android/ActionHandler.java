package com.sdk.android;

import android.content.Context;

import java.util.HashMap;

/**
 * Runs a campaign button's custom action with the parameters the campaign gives it.
 */
public interface ActionHandler {
    /**
     * The parameters come as the campaign gives them, string keys to string values.
     */
    void execute(Context context, HashMap<String, String> parameters);
}
