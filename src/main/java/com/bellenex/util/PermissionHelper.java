/*
 * Decides whether this app may read usage statistics by asking AppOpsManager for the
 * GET_USAGE_STATS op mode of its own uid and package.
 */
package com.bellenex.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionHelper {

    /**
     * Checks whether the app has been granted usage stats access.
     * On KitKat and below this always reports access as granted.
     */
    public static boolean hasUsageAccess(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // Starting from 0, the value of MODE_ALLOWED, is what makes the result true when the
            // check is skipped.
            int mode = 0;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
            }
            // Any other mode, including MODE_DEFAULT and MODE_IGNORED, yields false.
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e) {
            // Lookup of this app's own package failed.
            return false;
        }
    }
}
