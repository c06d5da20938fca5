/*
 * Runs the first step of password recovery. The user types a phone number and asks the server for
 * an SMS code. The code is either typed in or filled from an incoming message, and the server
 * checks it. On success the flow moves to the reset screen with the phone number and a validation
 * value from the server. Two text watchers enable each button only when the input could pass,
 * onClick sends requests through UserEngine, and onSuccess or onFailure handle the replies by
 * request id.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralevo.core.ToolbarActivity;
import com.dralevo.core.utils.L;
import com.dralevo.core.utils.MyObserver;
import com.dralevo.core.utils.MyTextWatcher;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.core.utils.Utils;
import com.dralevo.core.view.TimeButton;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.engine.UserEngine;
import com.dralevo.dancecoach.paiwu.entity.MapEntity;

import java.util.Map;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends ToolbarActivity implements android.view.View.OnClickListener, Handler.Callback {
    private static final String TAG = "ForgetPwdActivity";
    private EditText etPhoneCode;//手机登录帐号
    private EditText etCheckCode;//验证码
    private TimeButton btn_getCheckCode;
    private Button btn_nextLogin;
    /**
     * Written only by the phone watcher but also read by the code watcher, so it stays 0 until the
     * phone field is first edited.
     */
    private int phoneLength;//手机长度
    private int checkCodeLength;//验证码长度
    /**
     * Cached trimmed phone number, set only in the phone watcher; onClick uses this value instead
     * of reading the field again.
     */
    private String PhoneCode;//手机登录帐号
    private String CheckCode;//验证码
    private TextView tvtest;
    // 读取的是短信表中的信息
    private static final String smsUri = "content://sms/";
    /**
     * Observer that fills etCheckCode when the SMS store changes; it is registered in initView and
     * unregistered in onDestroy.
     */
    private MyObserver ovserver;
    private ContentResolver resolver;
    private SmsContent smsContent;

    @Override
    protected void initView() {
        setContentView(R.layout.forgetmima_activity);
        mToolBar.setDefaultToolbar("返回", "找回密码", null);
        setFinishLeftClick();
        // 帐号
        etPhoneCode = (EditText) findViewById(R.id.etPhoneCode);
        // 验证码
        etCheckCode = (EditText) findViewById(R.id.etCheckCode);
        // 获取验证码按钮
        btn_getCheckCode = (TimeButton) findViewById(R.id.btn_getCheckCode);
        //初始化Btn状态 :false
        btn_getCheckCode.onCreate(etPhoneCode);
        // Starts disabled because the phone field starts empty; only the phone watcher turns it
        // on.
        btn_getCheckCode.setEnabled(false);

        tvtest = (TextView) findViewById(R.id.msgTest);
        btn_nextLogin = (Button) findViewById(R.id.btn_nextLogin);
        // Stays disabled until the watchers see an 11-character phone and a code of at least 4
        // characters.
        btn_nextLogin.setEnabled(false);

        // new Handler() binds to the looper of the thread running initView, so onChange is posted
        // to that thread, where it can touch etCheckCode.
        smsContent = new SmsContent(new Handler());

        initListener();

        resolver = getContentResolver();
        // The registration below passes true for descendants, so changes to any row under the SMS
        // URI, such as the inbox, reach this observer.
        ovserver = new MyObserver(new Handler(), etCheckCode, this);
        // 监听短信的接受(具体的内容观察者)
        resolver.registerContentObserver(Uri.parse(smsUri), true, ovserver);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindEvent() {
        btn_getCheckCode.setOnClickListener(this);
        btn_nextLogin.setOnClickListener(this);
    }

    /** * 初始化监听器 */
    private void initListener() {
        // 监听帐号输入框,对相应变量赋值，设置"获取验证码"和"下一步"按钮的可点击状态
        etPhoneCode.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void onMyTextChanged(CharSequence s, int start, int count, int after) {
                // s.length() counts the raw text while PhoneCode is trimmed; for example, ten
                // digits plus a trailing space give phoneLength 11, and the result then depends on
                // Utils.isMobileNO for the 10-digit string.
                phoneLength = s.length();
                // Reads the code field again so that editing the phone number also updates the
                // next button from the current code length.
                checkCodeLength = etCheckCode.getText().toString().trim().length();
                PhoneCode = etPhoneCode.getText().toString().trim();
                // For example, an 11-character phone with code "1234" enables the button, but
                // "123" leaves it disabled.
                if (phoneLength == 11 && checkCodeLength >= 4) {
                    btn_nextLogin.setEnabled(true);
                } else {
                    btn_nextLogin.setEnabled(false);
                }
                // Both the length test and the mobile-number test must pass before a code can be
                // requested.
                if (phoneLength == 11 && Utils.isMobileNO(PhoneCode)) {
                    btn_getCheckCode.setEnabled(true);
                } else {
                    btn_getCheckCode.setEnabled(false);
                }
                // Any edit clears the error message left by an earlier click or reply.
                tvtest.setText("");
            }
        });

        // 设置监听时间.改变按钮的可点击状态
        etCheckCode.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void onMyTextChanged(CharSequence s, int start, int count, int after) {
                // Untrimmed length here, unlike the trimmed length the phone watcher computes.
                checkCodeLength = s.length();
                // Uses phoneLength from the phone watcher, so a code alone never enables the
                // button until a phone of length 11 has been typed.
                if (phoneLength == 11 && checkCodeLength >= 4) {
                    btn_nextLogin.setEnabled(true);
                } else {
                    btn_nextLogin.setEnabled(false);
                }
                tvtest.setText("");
            }

        });
    }

    @Override
    public void onClick(View v) {
        // 验证码
        CheckCode = etCheckCode.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_getCheckCode:// 获取验证码

                // Checks the cached PhoneCode, not the live field text.
                if (!Utils.isMobileNO(PhoneCode)) {
                    tvtest.setText("请输入有效手机号码！");
                    return;
                }
                if (Utils.checkConnectivity(this)) {
                    // Configures the countdown labels and a time length of 60 * 1000 = 60000
                    // before the request is sent.
                    btn_getCheckCode.setTextAfter("\'\'重新获取").setTextBefore("获取验证码")
                            .setTimeLength(60 * 1000);
                    showProgressDialog("请稍后...");
                    L.d(TAG, "Forget_获取验证码==>我走了");
                    // The reply comes back through onSuccess or onFailure under REQID_GET_CODE,
                    // which also close the dialog shown above.
                    new UserEngine().requestGetCode(this, PhoneCode, "2");
                } else {
                    ToastUtil.showToastLong(this, R.string.network_unavailable);
                }
                break;
            case R.id.btn_nextLogin://下一步
                // The network is checked before the phone number. The code itself is checked here
                // only by the button's enabled state (at least 4 characters).
                if (!Utils.checkConnectivity(this)) {
                    ToastUtil.showToastLong(this, R.string.network_unavailable);
                    return;
                }
                if (!Utils.isMobileNO(PhoneCode)) {
                    tvtest.setText("请输入有效手机号码！");
                    return;
                }
                showProgressDialog("请稍后...");
                // The reply comes back under REQID_CODE_CHECK.
                new UserEngine().requestCodeCheck(this, CheckCode, PhoneCode);
                break;
        }
    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        // The dialog is closed for every reply before branching, whatever the request id.
        dismissProgressDialog();
        switch (reqId) {
            case RequestFactory.REQID_GET_CODE:// 获取验证码
                L.d(TAG, "Forget_获取验证码==>" + result);
                // The cast expects the engine to deliver a MapEntity for this request id; only a
                // failed reply changes the screen, by showing the server's msg.
                MapEntity mapEntity = (MapEntity) data;
                if (mapEntity.isSuccess()) {
                    Map<String, String> res_data = mapEntity.res_data;
                } else {
                    // 验证失败
                    dismissProgressDialog();
                    tvtest.setText(mapEntity.msg);
                }
                break;
            case RequestFactory.REQID_CODE_CHECK:// 校验验证码
                L.d(TAG, "Forget_校验验证码==>" + result);
                dismissProgressDialog();
                MapEntity mapEntitys = (MapEntity) data;
                if (mapEntitys.isSuccess()) {
                    // The validation value returned by the server, which the reset screen receives
                    // along with the phone number.
                    String vali_code = mapEntitys.res_data.get("vali_code");
                    // 下一步成功后
                    Intent intent = new Intent(this, ResetPwdActivity.class);
                    // 键值对
                    intent.putExtra("vali_code", vali_code);
                    // The reset screen must read these extras under the same keys, "vali_code" and
                    // "PhoneCode".
                    intent.putExtra("PhoneCode", PhoneCode);
                    // This activity is not finished, so pressing back on the reset screen returns
                    // here.
                    startActivity(intent);
                } else {
                    // 下一步失败
                    dismissProgressDialog();
                    // A failed check shows fixed text, not the server message used in the get-code
                    // branch.
                    tvtest.setText("验证码错误,请重新输入!");
                }

                break;
        }
    }

    @Override
    public void onFailure(int reqId, String error) {
        super.onFailure(reqId, error);
        // Closes the dialog first, then both request ids show the same network-error toast.
        dismissProgressDialog();
        switch (reqId) {
            case RequestFactory.REQID_GET_CODE:// 获取验证码
                ToastUtil.showToastLong(this, R.string.network_error);
                break;
            case RequestFactory.REQID_CODE_CHECK:// 校验验证码
                ToastUtil.showToastLong(this, R.string.network_error);
                break;
        }
    }

    /**
     * 当activity销毁时.才调用TimeButton 的方法.销毁定时器
     **/
    @Override
    protected void onDestroy() {
        btn_getCheckCode.onDestroy();
        super.onDestroy();
        //注销短信监听器
        getContentResolver().unregisterContentObserver(smsContent);
        // A registered observer stays attached to the resolver until it is unregistered, so it
        // must be removed as the activity is destroyed.
        getContentResolver().unregisterContentObserver(ovserver);
    }

    @Override
    public boolean handleMessage(android.os.Message msg) {

        // Returning false tells the Handler that the message was not handled here.
        return false;
    }

    // 短信书籍是一个动态变动的过程
    class SmsContent extends ContentObserver {
        /**
         * Holds the result of the latest query made in onChange.
         */
        private Cursor cursor = null;

        public SmsContent(Handler handler) {
            super(handler);
        }

        // 当所监听的uri发生改变时，就会调回onChange这个方法
        @Override
        public void onChange(boolean selfChange) {
            // The query below selects unread inbox rows from one fixed sender address, sorted by
            // _id descending so the first row is the newest.
            super.onChange(selfChange);
            // 开始读取收件箱中指定号码的短信 内容提供者，访问系统应用 短信应用
            // 短信中收件箱信息 content://sms/inbox

            cursor = managedQuery(Uri.parse("content://sms/inbox"), new String[]{"_id", "address", "read", "body"},
                    " address=? and read=?", new String[]{"10690576934719149", "0"}, "_id desc");
            L.d("cursor.isBeforeFirst() " + cursor.isBeforeFirst() + " cursor.getCount()  "
                    + cursor.getCount());
            // 对信息内容进行处理
            if (cursor != null && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("read", "1");
                // 移动游标
                cursor.moveToNext();
                // 获得内容列的索引值
                int smsbodyColumn = cursor.getColumnIndex("body");
                // 获得指定列的内容，由此得到短信内容
                String smsBody = cursor.getString(smsbodyColumn);
                // The code pulled from the body by Utils.getDynamicPassword is put into
                // etCheckCode; that text change goes through the watcher added in initListener,
                // which can enable the next button without any typing.
                L.d("smsBody = " + smsBody);
                // 把查询获得的验证码赋值到textview上
                etCheckCode.setText(Utils.getDynamicPassword(smsBody));

            }
            // 4.0之前需要手动关闭游标
            if (Build.VERSION.SDK_INT < 14) {
                cursor.close();
            }
        }

    }

}
