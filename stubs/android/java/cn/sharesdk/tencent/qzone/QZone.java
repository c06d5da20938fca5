// Stand-in for ShareSDK's QQ (QZone) platform: signs in a stand-in QQ account.
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;

public class QZone extends Platform {

    private static final String USER_ID = "qzone-openid-1";

    public QZone(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "QZone";
    }

    @Override
    protected PlatformDb standInAccount() {
        return new PlatformDb(USER_ID, "QQ用户", "qzone-token-" + USER_ID, "");
    }
}
