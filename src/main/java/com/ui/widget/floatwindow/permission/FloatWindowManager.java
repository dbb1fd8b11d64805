/*
 * Checks and requests the permission to draw over other apps. A caller checks first with
 * checkOfApplyFloatWindow and, on failure, may call applyPermission from an activity; whether the
 * user grants it on the settings page is not reported back, so the caller has to check again
 * afterwards.
 */
package com.ui.widget.floatwindow.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.library.R;
import com.ui.widget.floatwindow.PermissionListener;

/**
 * The overlay ("draw over other apps") permission a float window needs: checks it, and asks the
 * user to grant it in the system settings.
 */
public class FloatWindowManager {

    private static final FloatWindowManager sInstance = new FloatWindowManager();
    /**
     * Static so that only one explanation dialog is up across calls; cleared when that dialog is
     * dismissed.
     */
    private static AlertDialog sDialog;

    private FloatWindowManager() {
    }

    public static FloatWindowManager getInstance() {
        return sInstance;
    }

    /**
     * @return whether the dialog asking for the permission is showing
     */
    public static boolean isShowingDialog() {
        return sDialog != null && sDialog.isShowing();
    }

    public void checkOfApplyFloatWindow(Context context, PermissionListener listener) {
        // Below Android 6 the permission comes with installation, so the check always succeeds
        // there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            listener.onSuccess();
        } else {
            listener.onFail();
        }
    }

    /**
     * Explains the need and, on consent, opens this app's overlay settings page.
     */
    public void applyPermission(Activity activity) {
        // Returns quietly while a dialog is up, so repeated calls do not stack dialogs.
        if (isShowingDialog() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        sDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.widget_float_permission_title)
                .setMessage(R.string.widget_float_permission_msg)
                .setPositiveButton(R.string.widget_float_permission_go, (dialog, which) -> {
                    // The package URI opens this app's own entry on the settings page rather than
                    // the list of all apps.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                })
                .setNegativeButton(R.string.widget_cancel, null)
                .setOnDismissListener(dialog -> sDialog = null)
                .show();
    }
}
