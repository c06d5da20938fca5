/*
 * Assorted helpers: phone-number and verification-code checks, MD5 hashing, network state, a
 * spinning loading icon, the device's own number, screen width and the cache folder path.
 * getDynamicPassword is also what MyObserver uses to pull a code out of an SMS body.
 * showProgressView and dismassProgressView are meant as a pair on the same ImageView.
 */
package com.dralevo.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import java.io.File;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * 手机号：11位，以1开头
     */
    public static boolean isMobileNO(String mobiles) {
        if (mobiles == null) {
            return false;
        }
        // matches needs the whole string to fit: "13800138000" passes, while "+8613800138000" or a
        // number with spaces fails.
        return mobiles.matches("^1\\d{10}$");
    }

    /**
     * 是否有可用网络
     */
    public static boolean checkConnectivity(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // There has to be an active network and it has to be connected; a network that is still
        // connecting counts as none.
        return info != null && info.isConnected();
    }

    /**
     * 32位小写MD5（UTF-8字节）
     */
    public static String getMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] bytes = md.digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // b & 0xff turns the signed byte into 0–255 (byte -1 becomes "ff"), and %02x pads
                // to two digits, so 16 bytes give 32 chars.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null str throws inside the try, so the caller gets a RuntimeException wrapping the
            // NullPointerException.
            throw new RuntimeException(e);
        }
    }

    /**
     * 从短信中截取验证码（第一段4-6位连续数字），没有时返回""
     */
    public static String getDynamicPassword(String str) {
        if (str == null) {
            return "";
        }
        // Takes the first run of digits that is at least 4 long, and at most 6 digits of it: "ab
        // 12 3456789" gives "345678", because "12" is too short and the match stops at six digits.
        Matcher m = Pattern.compile("[0-9]{4,6}").matcher(str);
        if (m.find()) {
            return m.group();
        }
        return "";
    }

    /**
     * 显示并转动加载图标，view 可以为 null
     */
    public static void showProgressView(ImageView view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        // Pivots at half the view's width and height, so the icon turns about its centre.
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(1000);
        // Repeats without end until dismassProgressView clears the animation.
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }

    /**
     * 停止并隐藏加载图标，view 可以为 null
     */
    public static void dismassProgressView(ImageView view) {
        if (view == null) {
            return;
        }
        view.clearAnimation();
        view.setVisibility(View.GONE);
    }

    /**
     * 本机号码，取不到时返回 null
     */
    public static String getPhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return null;
            }
            String number = tm.getLine1Number();
            if (TextUtils.isEmpty(number)) {
                return null;
            }
            // Only the +86 prefix is cut off: "+8613800138000" becomes "13800138000", and other
            // country prefixes stay.
            if (number.startsWith("+86")) {
                number = number.substring(3);
            }
            return number;
        } catch (SecurityException e) {
            return null;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 缓存目录：有外部存储时用外部缓存目录，否则用内部缓存目录
     */
    public static String getDiskCacheDir(Context context) {
        File dir = null;
        // getExternalCacheDir can still return null while storage is mounted, which the next check
        // covers.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        if (dir == null) {
            // Internal cache is the fallback, so the path returned is taken from a non-null folder
            // on this path.
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }
}
