/*
 * Runs phone-number registration in three server steps. First, each edit that leaves a valid
 * 11-digit number calls UserEngine.requestUserId, and the reply decides whether the get-code
 * button stays enabled. Next, that button requests an SMS code. Last, the next button sends the
 * typed code with the number for checking. Every reply returns through onSuccess/onFailure and is
 * sorted by its RequestFactory request id. A successful check opens SetPwdActivity with the
 * server's vali_code, the phone number and type 1. The phone watcher fills the PhoneCode field
 * that onClick reads, and a content observer on the SMS provider lives from initView until
 * onDestroy.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralevo.core.ToolbarActivity;
import com.dralevo.core.dialog.DialogCallBack;
import com.dralevo.core.dialog.IDialog;
import com.dralevo.core.utils.L;
import com.dralevo.core.utils.MyObserver;
import com.dralevo.core.utils.MyTextWatcher;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.core.utils.Utils;
import com.dralevo.core.view.OnClickableSpanListener;
import com.dralevo.core.view.SimplifySpanBuild;
import com.dralevo.core.view.SpecialClickableUnit;
import com.dralevo.core.view.SpecialTextUnit;
import com.dralevo.core.view.TimeButton;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.engine.UserEngine;
import com.dralevo.dancecoach.paiwu.entity.BaseEntity;
import com.dralevo.dancecoach.paiwu.entity.MapEntity;

import java.util.Map;

public class RegisterActivity extends ToolbarActivity implements View.OnClickListener, Handler.Callback {
    private static final String TAG = "RegisterActivity";
    private EditText etPhoneCode, etCheckCode;
    private TimeButton btn_getCheckCode;
    private Button btn_nextLogin;
    /**
     * Lengths last seen by the two text watchers. The next button is enabled only when phoneLength
     * is exactly 11 and checkCodeLength is at least 4.
     */
    private int phoneLength, checkCodeLength;
    /**
     * Trimmed phone text, written only by the phone watcher. It stays null until the phone field
     * has changed at least once, yet onClick reads it on every click.
     */
    private String PhoneCode;
    private String CheckCode;
    private TextView tv_register_agreement;
    private Intent intent;
    /**
     * Observed together with its descendants (the true flag on registration), so a change under
     * any sub-path of this URI notifies the observer.
     */
    private static final String smsUri = "content://sms/";
    private MyObserver ovserver;
    private ContentResolver resolver;
    private SmsContent smsContent;
    /**
     * Inline message line for errors. Either text watcher clears it on the next edit.
     */
    private TextView tvtest;

    @Override
    protected void initView() {
        setContentView(R.layout.register_activity);
        mToolBar.setDefaultToolbar("返回", "注册", null);
        setFinishLeftClick();
        etPhoneCode = (EditText) findViewById(R.id.etPhoneCode);
        etCheckCode = (EditText) findViewById(R.id.etCheckCode);
        btn_getCheckCode = (TimeButton) findViewById(R.id.btn_getCheckCode);
        // The TimeButton is handed the phone field here and released in onDestroy. Both buttons
        // start disabled until the watchers enable them.
        btn_getCheckCode.onCreate(etPhoneCode);
        btn_getCheckCode.setEnabled(false);
        btn_nextLogin = (Button) findViewById(R.id.btn_nextLogin);
        btn_nextLogin.setEnabled(false);
        tv_register_agreement = (TextView) findViewById(R.id.tv_register_agreement);
        tvtest = (TextView) findViewById(R.id.tvtest);


        smsContent = new SmsContent(new Handler());
        initListener();

        resolver = this.getContentResolver();
        ovserver = new MyObserver(new Handler(), etCheckCode, this);
        // Registered on the activity's resolver and unregistered in onDestroy. Without that
        // pairing the observer would keep receiving SMS-provider changes after the screen is gone.
        resolver.registerContentObserver(Uri.parse(smsUri), true, ovserver);


    }

    private void initListener() {
        etPhoneCode.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void onMyTextChanged(CharSequence s, int start, int count, int after) {

                phoneLength = s.length();
                checkCodeLength = etCheckCode.getText().toString().trim().length();
                PhoneCode = etPhoneCode.getText().toString().trim();
                // For example, 11 characters with a 4-digit code enables next, while 10 characters
                // with a 6-digit code keeps it disabled.
                if (phoneLength == 11 && checkCodeLength >= 4) {
                    btn_nextLogin.setEnabled(true);
                } else {
                    btn_nextLogin.setEnabled(false);
                }

                // Every edit that leaves a valid 11-digit number fires a fresh requestUserId. The
                // REQID_CHECK_USER_ID reply can disable the code button again right after it is
                // enabled here.
                if (phoneLength == 11 && Utils.isMobileNO(PhoneCode)) {
                    btn_getCheckCode.setEnabled(true);
                    new UserEngine().requestUserId(RegisterActivity.this, PhoneCode);
                    tvtest.setText("");
                } else {
                    btn_getCheckCode.setEnabled(false);
                }

            }
        });

        etCheckCode.addTextChangedListener(new MyTextWatcher() {

            @Override
            public void onMyTextChanged(CharSequence s, int start, int count, int after) {
                // Mirrors the phone watcher's rule but uses the stored phoneLength, which stays 0
                // until the phone field has been edited.
                checkCodeLength = s.toString().trim().length();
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
    protected void initData() {

        // Builds the agreement line from plain text and two coloured clickable units. Both units
        // open UserAgreementActivity: the first passes no extras, the second passes a url and a
        // title.
        SimplifySpanBuild spanBuild = new SimplifySpanBuild(this, tv_register_agreement);
        spanBuild.appendNormalText("点击下一步表示同意");
        spanBuild.appendSpecialUnit(new SpecialTextUnit("《用户服务协议》", getResources().getColor(R.color.register_agree)).setSpecialClickableUnit(new SpecialClickableUnit(new OnClickableSpanListener() {
            @Override
            public void onClick(TextView tv, String clickText) {
                Intent intent = new Intent(RegisterActivity.this, UserAgreementActivity.class);
                startActivity(intent);
            }
        })));
        spanBuild.appendNormalText("和");
        spanBuild.appendSpecialUnit(new SpecialTextUnit("《隐私权政策》", getResources().getColor(R.color.register_agree)).setSpecialClickableUnit(new SpecialClickableUnit(new OnClickableSpanListener() {
            @Override
            public void onClick(TextView tv, String clickText) {
                Intent intent = new Intent(RegisterActivity.this, UserAgreementActivity.class);
                /*需要传递url和title*/

                intent.putExtra("url", "http://www.agreements.example/gcw/web/xieyi2");
                intent.putExtra("title", "隐私权政策");
                startActivity(intent);
            }
        })));

        String st = "注册表示同意《注册协议》";
        SpannableString msg = new SpannableString(st);

        msg.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.bg_gray_2)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.register_agree)), 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Only the built span text is placed in the view.
        tv_register_agreement.setText(spanBuild.build());

    }

    @Override
    protected void bindEvent() {
        btn_getCheckCode.setOnClickListener(this);
        btn_nextLogin.setOnClickListener(this);
        tv_register_agreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The code is re-read on every click, so the value sent is whatever the field holds right
        // now, including text filled in by the SMS observer.
        CheckCode = etCheckCode.getText().toString().trim();

        switch (v.getId()) {
            case R.id.btn_getCheckCode:

                // An invalid number only shows the inline message and sends no request.
                if (!Utils.isMobileNO(PhoneCode)) {

                    tvtest.setText("请输入有效手机号码！");

                } else if (Utils.checkConnectivity(this)) {
                    // Sets the countdown length to 60 * 1000 = 60000 ms and the labels shown
                    // before and after it, then shows a progress dialog before the request.
                    btn_getCheckCode.setTextAfter("''重新获取").setTextBefore("获取验证码").setTimeLength(60 * 1000);
                    showProgressDialog("请稍后...");
                    new UserEngine().requestGetCode(this, PhoneCode, "1");
                    break;
                } else {
                    ToastUtil.showToastLong(this, R.string.network_unavailable);
                }
                break;

            case R.id.btn_nextLogin:
                // Connectivity is checked before the number, so an offline user gets the network
                // toast even when the number is also invalid.
                if (!Utils.checkConnectivity(this)) {
                    ToastUtil.showToastLong(this, R.string.network_unavailable);
                    break;
                }
                if (!Utils.isMobileNO(PhoneCode)) {
                    ToastUtil.showToastLong(this, "请输入有效手机号码！");
                    break;
                }
                showProgressDialog("请稍后...");
                // The argument order is code first, then phone.
                new UserEngine().requestCodeCheck(this, CheckCode, PhoneCode);
                break;

        }

    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        MapEntity mapEntity;
        // The phone watcher starts the user-id request without showing a progress dialog. So every
        // other reply dismisses the dialog up front, and the user-id reply dismisses it only on
        // failure.
        if (reqId != RequestFactory.REQID_CHECK_USER_ID) {
            dismissProgressDialog();
        }

        switch (reqId) {
            case RequestFactory.REQID_CHECK_USER_ID:// 验证手机号是否被注册

                L.d(TAG, "是否已经被注册_Forgetpwd_result======>" + result);
                BaseEntity baseEntity = (BaseEntity) data;
                // On success the code button is enabled. On failure it is disabled and the
                // server's msg appears in a two-button dialog.
                if (baseEntity.isSuccess()) {
                    // 开启 获取验证码
                    btn_getCheckCode.setEnabled(true);
                } else {
                    dismissProgressDialog();
                    btn_getCheckCode.setEnabled(false);
                    IDialog.getInstance().showChooseDialog(this, null,
                            baseEntity.msg,
                            "重新输入", "重新登陆", new DialogCallBack() {
                                @Override
                                public void onClick(int what) {
                                    // Only the positive button finishes this activity. Any other
                                    // choice leaves the user on the screen to enter a different
                                    // number.
                                    switch (what) {
                                        case Dialog.BUTTON_POSITIVE:
                                            finish();
                                            break;
                                    }
                                }
                            });
                }

                break;
            case RequestFactory.REQID_GET_CODE:// 获取验证码
                dismissProgressDialog();
                L.d(TAG, "获取验证码_Forgetpwd_result======>" + result);
                mapEntity = (MapEntity) data;
                // On success nothing changes on screen, because the code itself arrives by SMS. On
                // failure the server's msg appears inline.
                if (mapEntity.isSuccess()) {
                    Map<String, String> res_data = mapEntity.res_data;
                } else {
                    dismissProgressDialog();
                    tvtest.setText(mapEntity.msg);
                }
                break;
            case RequestFactory.REQID_CODE_CHECK:
                // 校验验证码，成功后跳转到设置密码页面
                L.d(TAG, "校验验证码_Forgetpwd_result======>" + result);
                dismissProgressDialog();
                mapEntity = (MapEntity) data;
                if (mapEntity.isSuccess()) {


                    // vali_code comes from the server reply, not from the typed code, and is what
                    // the password screen receives.
                    String vali_code = mapEntity.res_data.get("vali_code");
                    Intent intent = new Intent(this, SetPwdActivity.class);

                    /*传递验证码、手机号码和页面类型*/
                    intent.putExtra("vali_code", vali_code);
                    intent.putExtra("PhoneCode", PhoneCode);
                    intent.putExtra("type", 1);

                    startActivity(intent);

                } else {
                    dismissProgressDialog();
                    // Any failed check shows the same fixed message, whatever msg the server sent.
                    tvtest.setText("验证码错误,请重新输入!");
                }
                break;
        }
    }

    @Override
    public void onFailure(int reqId, String error) {
        super.onFailure(reqId, error);

        // Every failure dismisses the progress dialog. All three known ids show the same
        // network_error toast, and other ids show nothing.
        dismissProgressDialog();
        switch (reqId) {
            case RequestFactory.REQID_CHECK_USER_ID:
                ToastUtil.showToastLong(this, R.string.network_error);
                break;

            case RequestFactory.REQID_GET_CODE:
                ToastUtil.showToastLong(this, R.string.network_error);
                break;

            case RequestFactory.REQID_CODE_CHECK:
                ToastUtil.showToastLong(this, R.string.network_error);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The TimeButton is released before the superclass teardown, and the SMS observer is
        // unregistered after it.
        btn_getCheckCode.onDestroy();
        super.onDestroy();

        this.getContentResolver().unregisterContentObserver(ovserver);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }


    /**
     * On each change, queries unread inbox messages from one fixed sender, newest first. It writes
     * the code that Utils.getDynamicPassword extracts from the newest body into etCheckCode.
     */
    class SmsContent extends ContentObserver {

        private Cursor cursor = null;

        public SmsContent(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // 第一步:查询收件箱里的短信
            // 固定短信地址
            Uri uri = Uri.parse("content://sms/inbox");
            // 查询发送人，短信内容
            // 里面的id,address,read,body字段，都是短信内置字段

            // address=? and read=?
            // 里面的 address 是发送人号码 ，read=0 是未读短信
            cursor = managedQuery(uri, new String[]{"_id", "address", "read", "body"}, " address=? and read=?", new String[]{"10690000000000000", "0"}, "_id desc");

            // 判空
            // moveToNext 游标下移，
            L.d("cursor.isBeforeFirst() " + cursor.isBeforeFirst() + " cursor.getCount()  " + cursor.getCount());
            if (cursor != null && cursor.getCount() > 0) {


                ContentValues contentValues = new ContentValues();
                contentValues.put("read", "1");
                // 获取短信
                // moveToNext 游标下移，游标下移一位，光标移动到第一行
                cursor.moveToNext();
                // body 是短信字段名
                int smsbodyColumn = cursor.getColumnIndex("body");
                // The cursor starts before the first row, so a single moveToNext lands on the
                // highest _id, the newest matching message.
                String smsBody = cursor.getString(smsbodyColumn);
                L.d("smsBody = " + smsBody);
                // Setting the text fires the code watcher, so the next button's enabled state
                // updates without any user input.
                etCheckCode.setText(Utils.getDynamicPassword(smsBody));

            }
            // managedQuery hands the cursor to the activity, which is why it is closed here only
            // on API levels below 14.
            if (Build.VERSION.SDK_INT < 14) {
                cursor.close();
            }
        }
    }


}
