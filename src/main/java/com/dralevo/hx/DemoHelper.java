/*
 * Lazy singleton that initialises the chat SDK with the application context.
 */
package com.dralevo.hx;

import android.content.Context;

import com.easemob.chat.EMChat;

/**
 * 环信初始化：同一个Application只初始化一次
 */
public class DemoHelper {

    private static DemoHelper instance;

    private Context appContext;

    private DemoHelper() {
    }

    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * Repeated calls with the same application context return early, so the SDK is initialised
     * once per application; both methods are synchronized so concurrent first calls cannot race.
     */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        if (appContext == app) {
            return;
        }
        appContext = app;
        EMChat.getInstance().init(app);
    }
}
