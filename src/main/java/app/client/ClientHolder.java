/*
 * Lazily builds one shared AppClient, locking on the holder so that concurrent first calls create
 * only one client.
 */
package app.client;

import android.content.Context;

import core.AppClient;

public final class ClientHolder {
    public AppClient client = null;

    public static final ClientHolder instance = new ClientHolder();

    public static AppClient getClient(Context appContext) {
        AppClient result;
        synchronized(instance) {
            if (instance.client == null) {
                // Prefers the application context, which outlives any single screen, and falls
                // back to the given context when that is null.
                Context ctx = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
                instance.client = new AppClient(ctx, 8, 0);
            }
            result = instance.client;
        }
        return result;
    }
}
