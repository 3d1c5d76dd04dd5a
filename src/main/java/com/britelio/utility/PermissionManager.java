/*
 * Checks whether this process, by its own pid and uid, holds a permission, or asks the user for
 * one under a request code.
 */
package com.britelio.utility;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/** Checks and asks for runtime permissions; the answer arrives in onRequestPermissionsResult. */
public class PermissionManager {

    public static boolean isPermissionGranted(Activity activity, String permission) {
        return activity.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestForPermission(Activity activity, String permission, int requestCode) {
        // Below API 23 nothing is asked, so no answer comes back for the code.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(new String[]{permission}, requestCode);
        }
    }
}
