package viewcompat;

import android.content.ClipData;
import android.view.ContentInfo;

/**
 * Stand-in for androidx.core's ContentInfoCompat.Compat (private, and only in core 1.7 and later;
 * core 1.5.0 here has none): a content info as app/browser/MultiRoleDelegate kind 21 wraps the
 * platform's.
 */
public interface ContentInfoSource {
    ClipData getClip();

    int getFlags();

    int getSource();

    ContentInfo getContentInfo();
}
