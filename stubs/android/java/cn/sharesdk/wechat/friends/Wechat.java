// Stand-in for ShareSDK's WeChat platform: signs in a stand-in WeChat account.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

public class Wechat extends Platform {

    private static String userId = "wechat-openid-1";

    public Wechat(Context context) {
        super(context);
    }

    /** Test hook: the open id the next sign-in gives, e.g. a new account. */
    public static void setStandInUserId(String id) {
        userId = id;
    }

    @Override
    public String getName() {
        return "Wechat";
    }

    @Override
    protected PlatformDb standInAccount() {
        return new PlatformDb(userId, "微信用户", "wechat-token-" + userId, "");
    }
}
