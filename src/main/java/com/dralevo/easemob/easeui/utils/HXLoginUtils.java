/*
 * Reports whether the chat SDK currently holds a logged-in session.
 */
package com.dralevo.easemob.easeui.utils;

import com.easemob.chat.EMChat;

/**
 * 环信登录状态
 */
public class HXLoginUtils {

    public static boolean isLogin() {
        return EMChat.getInstance().isLoggedIn();
    }
}
