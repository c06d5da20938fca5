// Stand-in for ShareSDK's QQ (QZone) platform: signs in a stand-in QQ account.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

public class QZone extends Platform {

    private static String userId = "qzone-openid-1";

    public QZone(Context context) {
        super(context);
    }

    /** Test hook: the open id the next sign-in gives, e.g. a new account. */
    public static void setStandInUserId(String id) {
        userId = id;
    }

    @Override
    public String getName() {
        return "QZone";
    }

    @Override
    protected PlatformDb standInAccount() {
        return new PlatformDb(userId, "QQ用户", "qzone-token-" + userId, "");
    }
}
