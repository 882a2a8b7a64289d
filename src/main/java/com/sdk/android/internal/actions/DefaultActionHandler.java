package com.sdk.android.internal.actions;

import android.content.Context;

import com.dorbevex.android.internal.push.DefaultMessageHandler;
import com.sdk.android.ActionHandler;

import java.util.HashMap;

/**
 * Without a handler of the app's own, a custom action opens the app with its parameters as extras.
 */
public class DefaultActionHandler implements ActionHandler {
    @Override
    public void execute(Context context, HashMap<String, String> parameters) {
        // Each action gets a new handler, and the parameters are given to it as a tapped
        // notification's data.
        new DefaultMessageHandler().handleNotificationOpened(context, parameters);
    }
}
