// Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform.
package cn.sharesdk.framework;

/**
 * Holds fixed account fields, set only by its constructor.
 */
public class PlatformDb {

    private final String userId;
    private final String userName;
    private final String token;
    private final String userIcon;

    public PlatformDb(String userId, String userName, String token, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.userIcon = userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
