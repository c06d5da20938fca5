// Stand-in for ShareSDK's ShareSDK entry class (third-party sign-in, not to be had here): nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}
