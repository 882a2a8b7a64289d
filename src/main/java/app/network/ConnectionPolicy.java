package app.network;

import android.content.Context;

/** Connect timeout and retry count for a connection. */
public interface ConnectionPolicy {
    /**
     * Both values are asked per call, so each may differ by context and leaderboardId.
     */
    int connectTimeoutMillis(Context context, String leaderboardId);

    int maxRetries(Context context, String leaderboardId, boolean attemptsRemain);
}
