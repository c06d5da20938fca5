/*
 * Debug-gated wrappers around android.util.Log; the one-argument d uses a fixed default tag, and
 * every method prints nothing unless Constants.isDebug is true.
 */
package com.dralevo.core.utils;

import android.util.Log;

import com.dralevo.core.data.Constants;

/**
 * Log 工具，Constants.isDebug 为 false 时不输出
 */
public class L {

    private static final String TAG = "paiwu";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (Constants.isDebug) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (Constants.isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (Constants.isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
