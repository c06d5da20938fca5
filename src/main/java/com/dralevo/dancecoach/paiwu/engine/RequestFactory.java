/*
 * Holds the app-wide request ids and hands out one shared UserEngine, PublicEngine and
 * MessageEngine. PublicEngine passes these ids to HttpManager and upload callbacks, which return
 * them as reqId so one callback can tell which request answered; every id declared here has a
 * distinct value. The factory is created lazily under a class lock, and each engine on the first
 * call of its getter.
 */
package com.dralevo.dancecoach.paiwu.engine;

public class RequestFactory {

    private static RequestFactory requestFactory;
    /**
     * These public fields stay null until their getter runs, so reading them directly can give
     * null.
     */
    public UserEngine userEngine;
    public PublicEngine publicEngine;
    public MessageEngine messageEngine;

    //获取时间
    public static final int REQID_GET_TIME = 3;
    //上传地理
    public static final int REQID_LONGITUDE_AND_LATITUDE = 24;

    //上传获取等信息
    public static final int REQID_QINIU_UPLOAD_IMAGE = 3015;
    /**
     * The image and video ids differ so one OnUploadCallback can tell the two upload kinds apart.
     */
    public static final int REQID_QINIU_UPLOAD_VIDEO = 3016;

    //申请铭牌
    public static final int REQID_CONFIRMATION = 3017;
    //申请铭牌提交信息
    public static final int REQID_COMMITAPPLY = 3018;
    //查看申请状态
    public static final int REQID_QUERYCOMMIT = 3019;
    //晋级
    public static final int REQID_JINJI = 3020;
    //队员数量
    public static final int REQID_COCAHNUMBERCOUNT = 3021;

    //消息
    public static final int  REQID_SYSTEMMSG = 2009;
    /**
     * Ids only need to be unique, not ordered; these message ids sit between the general ids and
     * the upload ids.
     */
    public static final int  REQID_NEWSINFO_LIST = 2007;
    public static final int  REQID_PULL_NEWS_ACTIVITIES = 2008;


    //校验手机验证码
    public static final int REQID_CODE_CHECK = 4;
    //注册
    public static final int REQID_REGISTER = 5;
    //设置身份
    public static final int REQID_SET_IDENTITY = 6;

    //重置密码
    public static final int REQID_RESETPWD = 9;

    //密码登陆
    public static final int REQID_LOGIN = 7;
    //退出登陆
    public static final int REQID_LOGOUT = 8;

    //上传第三方登录信息
    public static final int REQID_SAVETHIRDLOGIN = 12;
    //获取上传凭证
    public static final int REQID_GET_UPLOAD_TOKEN = 13;
    //绑定第三方登录信息
    public static final int REQID_BINDTHIRDLOGIN = 14;


    public static final int REQID_EDIT_INFO = 21;
    //获取个人信息
    public static final int REQID_GET_MYUSER_INFO = 22;
    //设置头像
    public static final int REQID_SET_AVATAR = 23;

    /**
     * Tags PublicEngine.requestArea; a new id must not reuse any value in this class, or callbacks
     * would mistake one reply for another.
     */
    public static final int REQID_GET_AREA = 27;

    //检查手机号码
    public static final int REQID_CHECKPHONE = 25;


    //验证接口
    //判断是否登录
    public static final int REQID_CHECK_USER_ID = 1;
    //获取手机验证码
    public static final int REQID_GET_CODE = 2;
    //修改密碼
    public static final int REQID_MODIFY_PWD = 20;
    //第三方登录
    public static final int REQID_THIRDLOGIN = 11;
    //一键登陆
    public static final int REQID_ONEKEYLOGIN = 10;

    /**
     * Private, so getInstance is the only way to obtain the factory.
     */
    private RequestFactory() {

    }

    // 获取RequestFactory唯一实例
    public static RequestFactory getInstance() {
        // The unlocked check skips the lock once the factory exists; the second check inside the
        // lock stops two threads that both saw null from each creating a factory.
        if (requestFactory == null) {
            synchronized (RequestFactory.class) {
                if (requestFactory == null) {
                    requestFactory = new RequestFactory();
                }
            }
        }
        return requestFactory;
    }

    /**
     * 获得UserEngine 用于业务处理
     */
    public UserEngine getUserEngine() {
        // Created on first call without a lock, unlike the factory itself.
        if (userEngine == null) {
            userEngine = new UserEngine();
        }
        return userEngine;
    }

    /**
     * 获得PublicEngine 用于业务处理
     */
    public PublicEngine getPublicEngine() {
        if (publicEngine == null) {
            publicEngine = new PublicEngine();
        }
        return publicEngine;
    }

    public MessageEngine getMessageEngine(){
        if(messageEngine==null){
            messageEngine=new MessageEngine();
        }
        return messageEngine;
    }
}
