/*
 * Interface of app-wide constants. It holds the API base host chosen by the isDebug flag, intent
 * extra keys, time and storage size units, and the string or int codes used for server and UI
 * states. All fields are compile-time constants, so flipping isDebug changes domin only after a
 * rebuild.
 */
package com.dralevo.core.data;

public interface Constants {
    // App相关配置信息
    public static final boolean isDebug = false;// 控制log输出
    /**
     * Uses the development host when isDebug is true and the production host otherwise.
     */
    public static final String domin = isDebug ? "http://develop.api.dance-app.example/" : "http://api.dance-app.example/";
    public static final String public_host = "v1/";
    public static final String INTENT_AVATAR = "avatar";
    public static final String INTENT_NICKNAME = "nickname";
    public static final String INTENT_VIDEO_ID = "video_id";
    public static final String INTENT_DYNAMIC_ID = "dynamic_id";
    public static final String INTENT_USER_ID = "user_id";
    public static final String INTENT_TEAM_ID = "team_id";
    public static final String INTENT_KEY_TYPE = "key_type";

    public static final String INTENT_TYPE = "type";

    // 时间
    public static final int MINUTE_MILLIS = 60 * 1000;
    public static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
    /**
     * DAY_MILLIS is 86,400,000, which is within int range. Multiplying it further in int
     * arithmetic would overflow, so widen to long first.
     */
    public static final int DAY_MILLIS = 24 * HOUR_MILLIS;

    // 存储相关
    public static final long KB_SIZE = 1024;// 1k
    /**
     * KB_SIZE is long, so these products use long arithmetic, and GB_SIZE is 1,073,741,824.
     */
    public static final long MB_SIZE = 1024 * KB_SIZE;// 1m
    public static final long GB_SIZE = 1024 * MB_SIZE;// 1g

    public static final String old_vali_code = "old_vali_code"; // 认证需要的旧验证码

    public static final String vali_code = "vali_code"; // 认证需要的验证码

    public static final String check_code_type_pwd = "2";// 效验验证码类型-验证旧手机

    // 访问网络正常数据状态码
    public static final String ERROR_NONE = "0";

    // 登录类型
    public static final int LOGIN_TYPE_THIRD = 2;
    public static final int LOGIN_TYPE = 1;

    public static final int MSG_CAPTCHA = 1; // 验证码

    // 获取赞类型
    public static final String LIKE_TYPE_VIDEO = "1";
    public static final String LIKE_TYPE_DYNAMIC = "2";

    // 获取评论类型
    public static final String COMMENT_TYPE_VIDEO = "1";
    /**
     * The video codes share the value "1", and the dynamic codes share "2", across the like and
     * comment sets. A bare code therefore only has meaning together with the request it belongs
     * to.
     */
    public static final String COMMENT_TYPE_DYNAMIC = "2";
    public static final String COMMENT_TYPE_REPLY = "3";

    public static final int LIKE_ADD = 1;
    public static final int LIKE_CANCEL = 0;
    /**
     * 赞头像数量
     */
    public static final int LIKE_HEAD_SIZE = 40;

    public static final String CHAT = "chat";
    public static final String GROUP_CHAT = "groupchat";


    /**
     * Marks a top-level comment versus a reply, and is separate from COMMENT_TYPE_REPLY, which is
     * a string code.
     */
    public static final int TYPE_PUBLIC_COMMENT = 0;
    public static final int TYPE_REPLY_COMMENT = 1;

    /*
         * 手机号码状态
         * */
    public static final String MOBILE_FLAG_REGISTED = "1";
    public static final String MOBILE_FLAG_NOREGIST = "2";
    public static final String MOBILE_FLAG_JOINED_TEAM = "3";


    /*
     * 成员类型
     * */
    public static final String USER_TYPE_MEMBER="1";
    public static final String USER_TYPE_APPLY_LEADER="2";
    public static final String USER_TYPE_LEADER="3";


    /*
    * 输入视图状态
    * */
    public static final int VIEW_STATE_NORMAL = 1;
    public static final int VIEW_STATE_TEXT_INPUT = 2;
    public static final int VIEW_STATE_FACE_INPUT = 3;



    /**
     * Opaque string tags for adapter kinds. The values are distinct within the group.
     */
    public static final String ADAPTER_TYPE_NEWS = "445adf64r654";
    public static final String ADAPTER_TYPE_CHAT = "4897w9746w5r4654";
    public static final String ADAPTER_TYPE_GRUOP = "4546rww4546";
    public static final String ADAPTER_TYPE_SYSTEM_NEWS = "4456rww4654";
    public static final String ADAPTER_TYPE_VERIFICATION = "797wfe65445";

    public static final String FROM_TYPE_NEWS = "fdsasf4fs564sad";
    public static final String FROM_TYPE_VERIFICATION = "fdsffa4w8safdsa";
    public static final String FROM_TYPE_SYSTEM_NEWS = "897fdfdsas644";


    /*申请状态*/
    public static final int APPLY_STATUS_ASK=1; //未处理
    /**
     * Status codes run from 1 to 4. The APPLY_ACTION codes below reuse 1 and 2 with a different
     * meaning.
     */
    public static final int APPLY_STATUS_REFUSE=2;//已拒绝
    public static final int APPLY_STATUS_ARGEE=3; //已同意
    public static final int APPLY_STATUS_IGNORE=4; //已忽略

    /*申请加群 事件*/
    public static final int APPLY_ACTION_ASK=1; //请求申请加群
    public static final int APPLY_ACTION_INVITE=2; //邀请加群

     public static final String WUJIAOXING="☆";
    public static final String CHENG_HAO="×";

    /*消息类型*/
    public static final String TYPE_MEAASGE="type";

    /**
     * Shares the key string "type" with INTENT_TYPE and TYPE_MEAASGE.
     */
    public static final String NEWS_TYPE_TEXT = "text";//消息类型

    /*判断该学员头像是否已被下载*/
    public static final String AVATAR_DOWNLOADED = "AVATAR_DOWNLOADED";

    public static final String TYPE_UPLOAD_IMAGE="1";
    public static final String TYPE_UPLOAD_VIDEO="2";


}
