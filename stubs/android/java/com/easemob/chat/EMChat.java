// Stand-in for the Easemob IM SDK 2.x: the SDK entry point. It keeps the app key, is initialised
// with the application context, and tells whether a user is logged in. Initialising with another
// application (a new app process; a new test) starts from a fresh SDK state.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static final EMChat instance = new EMChat();

    private String appkey;
    private Context context;

    public static EMChat getInstance() {
        return instance;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext != this.context) {
            this.context = appContext;
            EMChatManager.getInstance().reset();
        }
    }

    boolean isInited() {
        return context != null && appkey != null;
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
