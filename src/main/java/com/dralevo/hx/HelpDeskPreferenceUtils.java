/*
 * Reads the help-desk app key from a private preferences file, falling back to a built-in default
 * when none is stored.
 */
package com.dralevo.hx;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 客服相关设置（环信appkey）
 */
public class HelpDeskPreferenceUtils {

    private static final String PREFERENCE_NAME = "helpdesk_setting";
    private static final String SETTING_CUSTOMER_APPKEY = "setting_customer_appkey";
    private static final String DEFAULT_CUSTOMER_APPKEY = "dralevo#dancecoach";

    private final SharedPreferences preferences;

    private HelpDeskPreferenceUtils(Context context) {
        // The application context is used so the instance holds no reference to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static HelpDeskPreferenceUtils getInstance(Context context) {
        // Creates a new instance on every call; each one reads the same preferences file.
        return new HelpDeskPreferenceUtils(context);
    }

    public String getSettingCustomerAppkey() {
        return preferences.getString(SETTING_CUSTOMER_APPKEY, DEFAULT_CUSTOMER_APPKEY);
    }
}
