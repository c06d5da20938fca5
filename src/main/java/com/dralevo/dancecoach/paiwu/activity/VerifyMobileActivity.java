/*
 * Confirms the logged-in user's stored mobile number with an SMS code before a password reset.
 * initData builds the prompt and registers an SMS observer whose messages fill the code field.
 * When online, it also sends the first code request and starts a countdown that locks the resend
 * link. Submit posts the typed code with the stored number, and a successful check yields a
 * vali_code that is passed to ResetPwdActivity. A Timer thread and the main-thread mHandler share
 * captchaTimeCount, and onDestroy stops the timer and unregisters the observer.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralevo.core.BaseActivity;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.observer.SMSCaptchaObserver;
import com.dralevo.core.utils.StringUtil;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.core.utils.Utils;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.entity.MapEntity;

import java.util.Timer;
import java.util.TimerTask;

public class VerifyMobileActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    TextView tv_tips;
    Button btn_submit;
    TextView tv_get_checkcode;
    EditText et_checkcode;
    /**
     * Code type read from the "key_type" extra and passed unchanged with every code request.
     */
    private String key_type;
    Handler mHandler;
    Timer timer;
    /**
     * Seconds left before the resend link is enabled again; decremented on the Timer thread and
     * read in mHandler.
     */
    int captchaTimeCount;

    private SMSCaptchaObserver sMSCaptchaObserver = null;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_verify_mobile);

        tv_tips = (TextView) $(R.id.tv_tips);
        tv_get_checkcode = (TextView) $(R.id.tv_get_checkcode);
        et_checkcode = (EditText) $(R.id.et_checkcode);
        btn_submit = (Button) $(R.id.btn_submit);
    }

    @Override
    protected void initData() {
        key_type = getIntent().getStringExtra("key_type");

        String tip = "请输入" + SPEngine.getSPEngine().getUserInfo().getMobile() + "收到的验证码";
        SpannableString ss = new SpannableString(tip);
        // The colour span starts after the three-character prefix and ends before the
        // six-character suffix, so only the mobile number is highlighted; for an 11-digit number
        // the text is 20 characters long and the span covers indexes 3 to 14.
        ss.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.orange)), 3, ss.length() - "收到的验证码".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 字体颜色
        tv_tips.setText(ss);

        btn_submit.setEnabled(false);

        mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case 1:     // 倒计时
                        // The countdown ends one tick after 0 is shown, when the count has gone
                        // negative; the timer is then cancelled and the link restored.
                        if (captchaTimeCount < 0) {
                            tv_get_checkcode.setText("获取验证码");
                            tv_get_checkcode.setEnabled(true);
                            stopCheckCodeTimer();
                        } else {
                            tv_get_checkcode.setText(captchaTimeCount + "S重新获取");
                        }
                        break;
                    case SMSCaptchaObserver.MSG_SMS_CAPTCHA:   //读取到短信验证码
                        String sms_captcha = (String) msg.obj;
                        et_checkcode.setText(sms_captcha);
                        break;
                    default:
                        break;
                }
            }
        };
        // 监听短信，需在 mHandler 创建之后注册
        sMSCaptchaObserver = new SMSCaptchaObserver(mHandler);
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, sMSCaptchaObserver);
        if (Utils.checkConnectivity(this)) {
            startCheckCodeTimer();
            reqCheckCode();
            tv_get_checkcode.setEnabled(false);
        } else {
            ToastUtil.showToastShort(this, R.string.network_unavailable);
            tv_get_checkcode.setEnabled(true);
        }
    }

    @Override
    protected void bindEvent() {
        tv_get_checkcode.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        et_checkcode.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                if (Utils.checkConnectivity(this)) {
                    //校验收到的验证码
                    String checkCode = et_checkcode.getText().toString();
                    // An empty code never reaches the server; a short toast is shown instead.
                    if (TextUtils.isEmpty(checkCode)) {
                        ToastUtil.showToastShort(this, R.string.check_code_empty);
                        return;
                    }
                    showProgressDialog(getString(R.string.waitting));
                    RequestFactory.getInstance().getUserEngine().requestCodeCheck(this, checkCode, SPEngine.getSPEngine().getUserInfo().getMobile());
                } else {
                    ToastUtil.showToastShort(this, R.string.network_unavailable);
                }
                break;
            case R.id.tv_get_checkcode:
                if (Utils.checkConnectivity(this)) {
                    // The timer is restarted before the request so the link stays locked while the
                    // new code is requested.
                    startCheckCodeTimer();
                    reqCheckCode();
                } else {
                    ToastUtil.showToastShort(this, R.string.network_unavailable);
                }
                break;
        }
    }

    private void reqCheckCode() {
        sMSCaptchaObserver.setStartTime(System.currentTimeMillis());
        //发送验证码
        RequestFactory.getInstance().getUserEngine().requestGetCode(this, SPEngine.getSPEngine().getUserInfo().getMobile(), key_type);
    }

    @Override
    public void onFailure(int reqId, String error) {
        super.onFailure(reqId, error);
        dismissProgressDialog();
    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        dismissProgressDialog();

        switch (reqId) {
            case RequestFactory.REQID_GET_CODE:
                MapEntity mapEntity2 = (MapEntity) data;
                // A code request only shows the server message when it reports failure; success
                // needs no change on screen.
                if (!mapEntity2.isSuccess()) {
                    ToastUtil.showToastShort(this, mapEntity2.msg);
                }
                break;
            case RequestFactory.REQID_CODE_CHECK:
                MapEntity mapEntity4 = (MapEntity) data;
                String vali_code = null;
                // vali_code is read only from a successful response, so a failed check leaves it
                // null and falls through to the error toast.
                if (mapEntity4.isSuccess()) {
                    vali_code = mapEntity4.res_data.get("vali_code");
                }
                if (StringUtil.isNotEmpty_Null(vali_code)) {
                    //跳转到设置新密码页面
                    Intent intent = new Intent();
                    intent.setClass(this, ResetPwdActivity.class);
                    intent.putExtra("vali_code", vali_code);
                    intent.putExtra("isLogin", true);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showToastShort(this, mapEntity4.msg);
                }
                break;
        }
    }

    private void startCheckCodeTimer() {
        tv_get_checkcode.setEnabled(false);

        // Any running timer is cancelled first, so repeated taps never leave two timers
        // decrementing the same counter.
        stopCheckCodeTimer();

        // With a start of 20, a first tick at once and one tick per second, the label reads 19S
        // immediately and 0S after 19 seconds, and the link is enabled again after 20 seconds.
        captchaTimeCount = 20;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                captchaTimeCount--;
                // The TimerTask runs off the main thread, so it only posts message 1 and leaves
                // all view changes to mHandler.
                mHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    private void stopCheckCodeTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Submit is enabled exactly when the field holds at least one character, including text
        // filled in by the SMS observer's message.
        String checkCode = et_checkcode.getText().toString();
        btn_submit.setEnabled(!TextUtils.isEmpty(checkCode));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps ticks from posting to mHandler after the views are gone;
        // unregistering releases the observer registered in initData.
        stopCheckCodeTimer();
        if (sMSCaptchaObserver != null) {
            getContentResolver().unregisterContentObserver(sMSCaptchaObserver);
        }
    }

}
