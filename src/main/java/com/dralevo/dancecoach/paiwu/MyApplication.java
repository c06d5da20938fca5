/*
 * An Application subclass that, in onCreate, stores itself as a static instance, logs in to
 * Easemob chat when a saved login exists, sets up Universal Image Loader, starts JPush and wires
 * the chat listeners. A new chat message becomes an empty message on the handler, whose
 * handleMessage reads the unread count of one fixed conversation and posts it on EventBus. A
 * disconnect with code -1014 clears the saved login and opens LoginActivity. The class also hands
 * out lazily built shared objects: the Volley request queue, several image display option sets and
 * a Qiniu upload configuration that keeps upload records in the disk cache directory.
 */
package com.dralevo.dancecoach.paiwu;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.Recorder;
import com.qiniu.android.storage.persistent.FileRecorder;
import com.dralevo.core.ActivityTack;
import com.dralevo.core.bean.MessageEvent;
import com.dralevo.core.bean.PhoneContact;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.utils.L;
import com.dralevo.core.utils.Utils;
import com.dralevo.dancecoach.paiwu.activity.LoginActivity;
import com.dralevo.easemob.easeui.utils.HXLoginUtils;
import com.dralevo.hx.DemoHelper;
import com.dralevo.hx.HelpDeskPreferenceUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class MyApplication extends Application implements Handler.Callback {
    public Vibrator mVibrator;

    private static MyApplication application;
    /**
     * Built in a field initializer with this as the callback, so messages reach handleMessage on
     * the looper of the thread that constructs the application, whatever thread sends them.
     */
    public Handler handler = new Handler(this);

    public static MyApplication getInstance() {
        return application;
    }

    private static final String TAG = "JPush";

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that getInstance and getQueue work for the calls below and for the rest of
        // the app; until onCreate runs, both see null.
        application = this;
        loginIM();
        initImageLoad();
        Log.d(TAG, "[ExampleApplication] onCreate");
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        initHX();
    }

    private void initHX() {
        String appkey = HelpDeskPreferenceUtils.getInstance(this).getSettingCustomerAppkey();
        EMChat.getInstance().setAppkey(appkey);
        DemoHelper.getInstance().init(application);
        EMChatManager.getInstance().registerEventListener(new EMEventListener() {
            @Override
            public void onEvent(EMNotifierEvent emNotifierEvent) {

                // The listener is registered only for EventNewMessage. Only a text body has
                // content to log; an image, voice or other body is counted all the same.
                EMMessage emMessage = (EMMessage) emNotifierEvent.getData();
                long msgTime = emMessage.getMsgTime();
                String from = emMessage.getFrom();
                String userName = emMessage.getUserName();
                String message = emMessage.getBody() instanceof TextMessageBody ? ((TextMessageBody) emMessage.getBody()).getMessage() : null;
                L.d("onEvent", "from = " + from);
                L.d("onEvent", "userName = " + userName);
                L.d("onEvent", "content = " + message);
                // Each new message sends what=0, and handleMessage then reads the current unread
                // count instead of counting here, so a burst of messages still ends with the right
                // total.
                handler.sendEmptyMessage(0);
            }
        }, new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage});
        EMChatManager.getInstance().addConnectionListener(new EMConnectionListener() {
            @Override
            public void onDisconnected(int error) {
                L.d("onDisconnected", "onDisconnected :" + error);
                // 账号在其他设备登录，退出并回到登录页
                if (error == -1014) {
                    // Clearing the login flag, user info and token before the chat logout makes a
                    // later loginIM call return early at its isLoginState check.
                    SPEngine.getSPEngine().setLoginState(false);
                    SPEngine.getSPEngine().getUserInfo().clear();
                    SPEngine.getSPEngine().setToken(null);
                    EMChatManager.getInstance().logout();
                    ActivityTack.getInstanse().finishAll();
                    // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
                    // non-activity context such as this Application.
                    startActivity(new Intent(application, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }

            @Override
            public void onConnected() {
                L.d("onDisconnected", "onConnected");
            }
        });
    }

    private SPEngine.UserInfo userInfo;

    public void loginIM() {
        // Skips when there is no saved login or HXLoginUtils already reports a chat login;
        // otherwise it logs in with the stored user id and password.
        if (!SPEngine.getSPEngine().isLoginState() || HXLoginUtils.isLogin()) {
            return;
        }
        userInfo = SPEngine.getSPEngine().getUserInfo();
        EMChatManager.getInstance().login(userInfo.getMUserId(), userInfo.getMPwd(), new EMCallBack() {
            @Override
            public void onSuccess() {
                // Only success marks the stored user info as logged in to chat; an error is only
                // logged, with no retry.
                userInfo.setIsLoginIM(true);
            }

            @Override
            public void onError(int code, String message) {
                L.d("loginIM", "login error " + code + ": " + message);
            }
        });
    }

    public ArrayList<PhoneContact> contactListData;
    public static Map<String, Long> map;

    private void initImageLoad() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
        ImageLoader.getInstance().init(config);
    }

    private DisplayImageOptions imageOptions;
    private DisplayImageOptions danceCircleImageOptions;
    private DisplayImageOptions loadOptions;
    DisplayImageOptions headOptions;

    /**
     * Built on the first call and then reused; one placeholder image shows while loading, for an
     * empty URI and on failure. RGB_565 takes two bytes per pixel against four for ARGB_8888, so a
     * 1000×1000 image needs about 2 MB instead of 4 MB.
     */
    public DisplayImageOptions getHeadOptions() {
        if (headOptions == null) {
            headOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.morentouxiang_paiwu)
                    .showImageForEmptyUri(R.mipmap.morentouxiang_paiwu)
                    .showImageOnFail(R.mipmap.morentouxiang_paiwu)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return headOptions;
    }

    /**
     * 网络请求队列
     */
    private static RequestQueue requestQueue;

    /**
     * Lazy creation with a second check under the class lock; it relies on application already
     * being set by onCreate, since that context is passed to Volley.newRequestQueue.
     */
    public static RequestQueue getQueue() {
        if (requestQueue == null) {
            synchronized (MyApplication.class) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(application);
                }
            }
        }
        return requestQueue;
    }

    //默认图片
    public DisplayImageOptions getImageOptions() {
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.default_error)
                    .showImageForEmptyUri(R.mipmap.default_error)
                    .showImageOnFail(R.mipmap.default_error)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return imageOptions;
    }

    /**
     * Unlike the other option sets, this one sets no placeholder images and only configures
     * caching, EXIF handling and RGB_565 decoding.
     */
    public DisplayImageOptions getDanceCircleImageOptions() {
        if (danceCircleImageOptions == null) {
            danceCircleImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return danceCircleImageOptions;
    }

    public DisplayImageOptions getLoadOption() {

        if (loadOptions == null) {
            // One drawable serves as the loading, empty-URI and failure image.
            int bgJiazaidejia = R.mipmap.bg_jiazaidejia;
            loadOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(bgJiazaidejia)
                    .showImageForEmptyUri(bgJiazaidejia)
                    .showImageOnFail(bgJiazaidejia)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        return loadOptions;
    }

    private Configuration config;

    /**
     * Built once on the first success; any exception while building is printed and null is
     * returned, and because config stays null, the next call tries again.
     */
    public Configuration getQiniuConfig() {
        try {
            if (config == null) {
                String dirPath = Utils.getDiskCacheDir(this);
                Recorder recorder = new FileRecorder(dirPath);
                KeyGenerator keyGen = new KeyGenerator() {
                    @Override
                    public String gen(String key, File file) {
                        // The record key joins the upload key, the separator _._ and the file's
                        // absolute path reversed; for example, key a with /x/y.mp4 gives
                        // a_._4pm.y/x/.
                        return key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();
                    }
                };
                config = new Configuration.Builder()
                        .recorder(recorder, keyGen)
                        .build();
            }
        } catch (Exception e) {
            e.printStackTrace();
            config = null;
        }
        return config;
    }

    @Override
    public boolean handleMessage(Message message) {
        // Only what=0, sent by the new-message listener, is handled; returning false lets the
        // Handler run its own handleMessage afterwards, and the base Handler's version does
        // nothing.
        switch (message.what) {
            case 0:
                // The unread count of this one fixed conversation id is posted on EventBus's
                // default bus under the tag BZFK.
                EMConversation conversation = EMChatManager.getInstance().getConversation("1758paiwu");
                int unreadMsgCount = conversation.getUnreadMsgCount();
                EventBus.getDefault().post(new MessageEvent("BZFK", unreadMsgCount));
                break;
        }
        return false;
    }

}
