/*
 * Reads the app's own version name from the package manager.
 */
package com.bradator.youlibao.framework.utility;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersion {

    /** The version name in the manifest. */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to an empty string instead of throwing when the package is not found.
            return "";
        }
    }
}
