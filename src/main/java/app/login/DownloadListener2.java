/*
 * Decides whether a download requested by a web page is taken over by the app, with the behaviour
 * picked by the mode given at construction. Mode 0 accepts only URLs beginning with "http" and
 * starts the download through MainActivity. On Android 10 (API 29) and later it starts at once; on
 * older versions it first asks the presenter's permission helper for write access to external
 * storage. Any other mode asks each entry of a locally built handler list in turn and reports
 * handled as soon as one accepts.
 */
package app.login;

import app.browser.PermissionCallback;
import custom.ActivityExtension;
import app.download.DownloadListener;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;

public final class DownloadListener2 implements DownloadListener {

    /**
     * Selects the branch in onDownloadStart: 0 is the direct download path, and every other value
     * is the handler search.
     */
    public final int mode;
    public final MainActivity activity;

    public DownloadListener2(MainActivity activity, int i) {
        mode = i;
        this.activity = activity;
    }

    @Override
    public final boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        boolean handled;
        switch (mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(url, "url");
                Intrinsics.checkNotNullParameter(userAgent, "userAgent");
                Intrinsics.checkNotNullParameter(contentDisposition, "contentDisposition");
                Intrinsics.checkNotNullParameter(mimeType, "mimeType");
                if (StringsKt.startsWith(url, "http", false)) {
                    if (Build.VERSION.SDK_INT >= 29) {
                        MainActivity.initiateDownload(activity, url, mimeType, userAgent, contentDisposition);
                    } else {
                        // Older Android versions need the storage permission before downloading.
                        MainActivity activity = this.activity;
                        DownloadStarter downloadStarter = new DownloadStarter(activity, url, mimeType, userAgent, contentDisposition);
                        // getClass() serves only as a null check here: a null activity, or a null
                        // controller below, throws NullPointerException before any permission
                        // request is made.
                        activity.getClass();
                        // The callback wraps the DownloadStarter, so the permission helper can run
                        // the same initiateDownload call later instead of it running now.
                        PermissionCallback callback = new PermissionCallback(downloadStarter, 1);
                        ArrayList<String> permissions = new ArrayList<>(java.util.Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE"));
                        MainPresenter presenter = activity.controller;
                        presenter.getClass();
                        presenter.permissionHelper.requestPermissions(permissions, callback);
                    }
                    // True is returned on the permission path as well, before the download has
                    // actually started.
                    handled = true;
                } else {
                    handled = false;
                }
                break;
            }
            default: {
                Intrinsics.checkNotNullParameter(url, "url");
                Intrinsics.checkNotNullParameter(userAgent, "userAgent");
                Intrinsics.checkNotNullParameter(contentDisposition, "contentDisposition");
                Intrinsics.checkNotNullParameter(mimeType, "mimeType");
                ArrayList list = activity.extensions;
                handled = false;
                ArrayList<DownloadListener> handlers = new ArrayList<>();
                for (Object obj : list) {
                    ((ActivityExtension) obj).getClass();
                }
                if (handlers.isEmpty()) {
                    handled = false;
                } else {
                    Iterator<DownloadListener> iterator = handlers.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            // The first handler that returns true ends the search with handled set
                            // to true; if none does, the iterator runs out and handled stays
                            // false.
                            if (!(iterator.next().onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength))) {
                                continue;
                            } else {
                                handled = true;
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
        return handled;
    }
}
