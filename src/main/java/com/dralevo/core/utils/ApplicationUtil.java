/*
 * Reads the app's own version name from the package manager, turning a null name or any lookup
 * failure into an empty string.
 */
package com.dralevo.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

public class ApplicationUtil {

    /**
     * 版本名，取不到时返回""
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
