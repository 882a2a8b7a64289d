/*
 * Captures the arguments of one download so that MainActivity.initiateDownload can run later as a
 * no-argument Kotlin function, as it does on the permission-request path of DownloadListener2.
 */
package app.login;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

public final class DownloadStarter extends Lambda implements Function0 {

    public final MainActivity activity;

    public final String url;

    public final String mimeType;

    public final String userAgent;

    public final String contentDisposition;

    public DownloadStarter(final MainActivity activity, final String url, final String mimeType, final String userAgent, final String contentDisposition) {
        // Arity 0 matches Function0.
        super(0);
        this.activity           = activity;
        this.url                  = url;
        this.mimeType             = mimeType;
        this.userAgent     = userAgent;
        this.contentDisposition = contentDisposition;
    }

    @Override
    public final Object invoke() {
        MainActivity.initiateDownload(activity, url, mimeType, userAgent, contentDisposition);
        // Unit is returned because a Kotlin function with no result still yields Unit when called
        // through Function0.
        return Unit.INSTANCE;
    }
}
