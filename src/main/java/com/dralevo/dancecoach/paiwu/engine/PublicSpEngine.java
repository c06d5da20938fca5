/*
 * Keeps this app's user fields in the "coach_config" preferences and reads token, user id, avatar
 * and nickname from the "dance_config" preferences of the package in OTHER_PKG. One lazily created
 * instance holds a single SharedPreferences.Editor that every setter writes into; setUserId,
 * setToken and clearUserInfo apply it, while setAvatar_address and setNick_name only stage values
 * until one of those runs. The getOther methods open the other package's context once, cache it,
 * and return "" when it can't be opened or the key is absent.
 */
package com.dralevo.dancecoach.paiwu.engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.dralevo.dancecoach.paiwu.MyApplication;

public class PublicSpEngine {

    private static PublicSpEngine instance;

    /**
     * The instance is built on the first call without a lock, and the constructor reads
     * MyApplication.getInstance(), so that first call needs the application object to return a
     * context.
     */
    public static PublicSpEngine getInstance() {
        if (instance == null) {
            instance = new PublicSpEngine();
        }
        return instance;
    }

    private static final String PREFERENCE_NAME = "coach_config";
    private static final String OTHER_PREFERENCE_NAME = "dance_config";
    private SharedPreferences sharedPreferences;
    /**
     * One editor shared by every setter; staged puts from any setter are written by the next apply
     * on it.
     */
    private SharedPreferences.Editor editor;
    private Context context;
    private static final boolean isCoach = true;
    // Package of the companion app whose preferences are read
    private static final String OTHER_PKG = "com.dralevo.squaredance.paiwu";

    /**
     * Cached package context; it stays null after a failed lookup, so each getOther call tries
     * again until one succeeds.
     */
    private Context otherContext = null;
    private final int MODE = Context.MODE_PRIVATE;

    private PublicSpEngine() {
        context = MyApplication.getInstance();
        sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, MODE);
        editor = sharedPreferences.edit();
        loadInfo();
    }


    private void loadInfo() {
    }

    public void setAvatar_address(String avatar_address) {
        // No apply here: the value reaches storage only when a later setUserId, setToken or
        // clearUserInfo applies the shared editor.
        editor.putString("avatar_address", avatar_address);
    }

    public void setNick_name(String nick_name) {
        editor.putString("nick_name", nick_name);
    }

    public void setUserId(String user_id) {
        editor.putString("user_id", user_id).apply();
    }

    public void setToken(String token) {
        editor.putString("token", token).apply();
    }

    public String getOtherToken() {
        if (otherContext == null) {
            try {
                // Exceptions, such as the package not being installed, are swallowed and leave
                // otherContext null, which leads to "".
                otherContext = context.createPackageContext(OTHER_PKG, Context.CONTEXT_IGNORE_SECURITY);
            } catch (Exception e) {
            }
        }
        if (otherContext != null) {
            SharedPreferences otherSharePrefer = otherContext.getSharedPreferences(OTHER_PREFERENCE_NAME, MODE);
            // Returns "" when the key is missing from the other package's preferences.
            return otherSharePrefer.getString("token", "");
        } else {
            return "";
        }
    }


    public String getOtherUserId() {
        if (otherContext == null) {
            try {
                otherContext = context.createPackageContext(OTHER_PKG, Context.CONTEXT_IGNORE_SECURITY);
            } catch (Exception e) {
            }
        }
        if (otherContext != null) {
            SharedPreferences otherSharePrefer = otherContext.getSharedPreferences(OTHER_PREFERENCE_NAME, MODE);
            return otherSharePrefer.getString("user_id", "");
        } else {
            return "";
        }
    }

    public String getOtherAvatar_address() {
        if (otherContext == null) {
            try {
                otherContext = context.createPackageContext(OTHER_PKG, Context.CONTEXT_IGNORE_SECURITY);
            } catch (Exception e) {
            }
        }
        if (otherContext != null) {
            SharedPreferences otherSharePrefer = otherContext.getSharedPreferences(OTHER_PREFERENCE_NAME, MODE);
            return otherSharePrefer.getString("avatar_address", "");
        } else {
            return "";
        }
    }

    public String getOtherNick_name() {
        if (otherContext == null) {
            try {
                otherContext = context.createPackageContext(OTHER_PKG, Context.CONTEXT_IGNORE_SECURITY);
            } catch (Exception e) {
            }
        }
        if (otherContext != null) {
            SharedPreferences otherSharePrefer = otherContext.getSharedPreferences(OTHER_PREFERENCE_NAME, MODE);
            return otherSharePrefer.getString("nick_name", "");
        } else {
            return "";
        }
    }

    public void clearUserInfo() {
        // Empties coach_config; by Editor rules clear runs before any staged puts in the same
        // apply, so an unapplied nickname or avatar is still written after the clear.
        editor.clear().apply();
    }
}
