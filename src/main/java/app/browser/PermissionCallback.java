/*
 * Acts as a one-argument callback over a map from permission names to statuses, and calls
 * onGranted only when the checked permission's status is GRANTED; kind 0 checks the camera
 * permission and any other kind checks writing to external storage.
 */
package app.browser;

import java.util.Map;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import permissions.PermissionStatus;

/* Runs onGranted when the permission selected by kind was granted. */
public final class PermissionCallback extends Lambda implements Function1 {
    public final int kind;
    public final Function0 onGranted;

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        PermissionStatus granted = PermissionStatus.GRANTED;
        // A missing key gives null, which never equals GRANTED, so onGranted is skipped and Unit
        // is still returned.
        switch (this.kind) {
            case 0:
                {
                    Map resultMap = (Map) obj;
                    if (resultMap.get("android.permission.CAMERA") == granted) {
                        this.onGranted.invoke();
                    }
                    return unit;
                }
            default:
                {
                    Map resultMap = (Map) obj;
                    if (resultMap.get("android.permission.WRITE_EXTERNAL_STORAGE") == granted) {
                        this.onGranted.invoke();
                    }
                    return unit;
                }
        }
    }

    public PermissionCallback(Function0 onGranted, int i) {
        // Arity 1 matches the single map argument.
        super(1);
        this.kind = i;
        this.onGranted = onGranted;
    }
}
