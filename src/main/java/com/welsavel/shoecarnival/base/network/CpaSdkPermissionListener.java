/*
 * Reacts to SDK permission events by building a dialog that lists the missing permissions, both
 * when a rationale is due and when all permissions were denied. In both cases the positive button
 * tells the SDK callback the rationale was handled, while the negative button only dismisses the
 * dialog. Partial denial and the granted event do nothing.
 */
package com.welsavel.shoecarnival.base.network;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.welsavel.sdk.SdkPermissionsListener;
import com.welsavel.sdk.SdkPermissionsRationaleHandler;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.utils.dialog.CPADialogFactory;

import java.util.List;
import java.util.Locale;

public class CpaSdkPermissionListener implements SdkPermissionsListener {
    private static final String TAG = CpaSdkPermissionListener.class.getSimpleName();

    @Override
    public void onShowSdkPermissionsRationale(final Activity activity, final SdkPermissionsRationaleHandler callback,
                                              List<String> sdkPermissionsRequired) {

        // Only this button reports back to the SDK; closing with the negative button leaves the
        // callback uncalled.
        DialogInterface.OnClickListener positiveRationaleDialogClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onSdkPermissionsRationaleHandled();
            }
        };

        DialogInterface.OnClickListener negativeRationaleDialogClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        // concatenate the required permissions so that they appear on separate lines
        String permissionsConcat = TextUtils.join("\n", sdkPermissionsRequired);
        // For example, CAMERA and LOCATION give a body ending in a newline, a space, CAMERA, a
        // newline, LOCATION and a period, so the space precedes only the first name.
        String msg = String.format(Locale.US, "This feature is unavailable"
                + " due to the following permissions missing:\n %s.", permissionsConcat);

        // The title and button labels come from string resources, while the body is a fixed
        // English string.
        CPADialogFactory.createDialog(
                activity.getString(R.string.general_feature_unavailable), msg,
                activity.getString(R.string.general_positive),
                activity.getString(R.string.general_no_thanks),
                positiveRationaleDialogClick, negativeRationaleDialogClick, activity);
    }

    /**
     * Left empty, so a partial denial neither shows a dialog nor calls the callback.
     */
    @Override
    public void onHandleSdkPartialPermissionsDenial(Activity activity, final SdkPermissionsRationaleHandler callback, List<String> grantedPermissions, List<String> deniedPermissions) {
    }

    @Override
    public void onHandleSdkFullPermissionsDenial(final Activity activity, final SdkPermissionsRationaleHandler callback, List<String> deniedPermissions) {
        DialogInterface.OnClickListener positiveFullPermDialogClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onSdkPermissionsRationaleHandled();
            }
        };

        DialogInterface.OnClickListener negativeFullPermDialogClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        // Only the denied permissions are listed here, with the same wording as the rationale
        // dialog.
        String permissionsConcat = TextUtils.join("\n", deniedPermissions);
        String msg = String.format(Locale.US, "This feature is unavailable"
                + " due to the following permissions missing:\n %s.", permissionsConcat);

        CPADialogFactory.createDialog(
                activity.getString(R.string.general_feature_unavailable), msg,
                activity.getString(R.string.general_positive),
                activity.getString(R.string.general_no_thanks),
                positiveFullPermDialogClick, negativeFullPermDialogClick, activity);
    }

    @Override
    public void onSdkPermissionsGranted(Activity activity) {
      // Do nothing
    }
}
