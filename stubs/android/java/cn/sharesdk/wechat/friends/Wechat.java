// Stand-in for ShareSDK's WeChat platform: signs in a stand-in WeChat account.
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

/**
 * Signs in a fixed account whose token is built from the fixed id.
 */
public class Wechat extends Platform {

    private static final String USER_ID = "wechat-openid-1";

    public Wechat(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Wechat";
    }

    @Override
    protected PlatformDb standInAccount() {
        return new PlatformDb(USER_ID, "微信用户", "wechat-token-" + USER_ID, "");
    }
}
