/*
 * Each method makes a single framework call on content-info builders, edge effects, big-picture
 * notification styles or views. Callers pass the framework objects in; none of the methods keeps
 * state.
 */
package ai.meldavex.campaign;

import android.app.Notification;
import android.content.ClipData;
import android.content.Context;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ContentInfo;
import android.view.View;
import android.widget.EdgeEffect;

// Thin wrappers around framework calls from newer API levels.
public abstract class ApiCompat {
    /**
     * The int is the content source passed straight to ContentInfo.Builder.
     */
    public static ContentInfo.Builder newContentInfoBuilder(ClipData clipData, int i) {
        return new ContentInfo.Builder(clipData, i);
    }

    public static EdgeEffect newEdgeEffect(Context context, AttributeSet attributeSet) {
        return new EdgeEffect(context, attributeSet);
    }

    /**
     * Has no body and no effect when called.
     */
    public static void doNothing() {
    }

    /**
     * Sets the big picture from an Icon rather than a Bitmap.
     */
    public static void setBigPictureIcon(Notification.BigPictureStyle bigPictureStyle, Icon icon) {
        bigPictureStyle.bigPicture(icon);
    }

    public static void setBigPictureDescription(Notification.BigPictureStyle bigPictureStyle, CharSequence charSequence) {
        bigPictureStyle.setContentDescription(charSequence);
    }

    public static void setShowBigPictureWhenCollapsed(Notification.BigPictureStyle bigPictureStyle, boolean z) {
        bigPictureStyle.showBigPictureWhenCollapsed(z);
    }

    /**
     * Replaces the builder's flags with the given value.
     */
    public static void setContentInfoFlags(ContentInfo.Builder builder, int i) {
        builder.setFlags(i);
    }

    public static void setContentInfoLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

    public static void setContentInfoExtras(ContentInfo.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }

    // Registers no listener for the given MIME types.
    public static void setOnReceiveContentListener(View view, String[] strArr) {
        view.setOnReceiveContentListener(strArr, null);
    }
}
