// Stand-in for ShareSDK's Platform (third-party sign-in, not to be had here): showUser signs in a
// stand-in account of the platform, later on the main looper; the account is kept per platform name
// until removeAccount, as the real SDK keeps it across instances.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private static final Map<String, PlatformDb> accounts = new HashMap<String, PlatformDb>();

    private PlatformActionListener listener;

    public Platform(Context context) {
    }

    public abstract String getName();

    /** The account a sign-in on this platform gives. */
    protected abstract PlatformDb standInAccount();

    public boolean isAuthValid() {
        return accounts.containsKey(getName());
    }

    public PlatformDb getDb() {
        PlatformDb db = accounts.get(getName());
        return db != null ? db : new PlatformDb(null, null, null, null);
    }

    public void removeAccount() {
        accounts.remove(getName());
    }

    public void setPlatformActionListener(PlatformActionListener actionListener) {
        listener = actionListener;
    }

    public void showUser(String account) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PlatformDb db = standInAccount();
                accounts.put(getName(), db);
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_USER_INFOR, new HashMap<String, Object>());
                }
            }
        });
    }
}
