/*
 * Picks a device identifier: the telephony device id when available, otherwise the ANDROID_ID
 * setting, otherwise an empty string.
 */
package com.dralevo.core.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class SystemUtil {

    /**
     * 设备IMEI；取不到（无权限等）时用 ANDROID_ID，再取不到返回""
     */
    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                imei = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            imei = null;
        }
        if (TextUtils.isEmpty(imei)) {
            // Runs for a null or empty device id, including when there is no telephony service.
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return imei == null ? "" : imei;
    }
}
