/*
 * Shows a splash screen with a countdown and a skip control, then moves on to the guide, a login
 * screen or the main screen. initData starts the countdown once, and each tick is a delayed
 * message to the handler callback, which decrements keep_time and either schedules the next tick
 * or jumps. Skipping clears pending messages and jumps at once, and isJumping keeps the routing
 * from running twice.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dralevo.core.BaseActivity;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.utils.L;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.PublicSpEngine;

public class WelcomeActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    private static final String TAG = "WelcomeActivity";
    public static boolean isForeground = false;
    /**
     * Message code for one countdown tick.
     */
    private static final int keep_time_change = 1000;
    private DisplayImageOptions options;
    private boolean isStartTime;
    private boolean isJumping;
    private ImageView iv_bg;
    private TextView tv_time;
    private LinearLayout ll_jump;
    /**
     * Seconds shown before the automatic jump; with 2 the screen shows 2s, then 1s a second later,
     * and jumps after about two seconds.
     */
    private int keep_time = 2;
    private Handler mHandler;

    private Button mInit, mSetting, mStopPush, mResumePush;
    private EditText msgText;

    @Override
    protected void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.welcome_activity);
        mHandler = new Handler(this);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        ll_jump = (LinearLayout) findViewById(R.id.ll_jump);
        tv_time = (TextView) findViewById(R.id.tv_time);

    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case keep_time_change:
                keep_time--;
                initShowtime();
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing in a
        // plain Handler.
        return false;
    }

    public void startTime() {
        // Guarded so that repeated calls never start a second countdown.
        if (!isStartTime) {
            isStartTime = true;
            ll_jump.setVisibility(View.VISIBLE);
            initShowtime();
        }
    }

    private void initShowtime() {
        if (keep_time > 0) {
            tv_time.setText(String.valueOf(keep_time) + "s");
            // Removing any queued tick first keeps exactly one tick pending at a time.
            mHandler.removeMessages(keep_time_change);
            mHandler.sendEmptyMessageDelayed(keep_time_change, 1000);
        } else {
            goJump();
        }

    }

    @Override
    protected void initData() {
        startTime();
    }

    @Override
    protected void bindEvent() {
        ll_jump.setOnClickListener(this);
        iv_bg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_jump:
                // Pending ticks are dropped first so a late tick cannot reach goJump after the
                // skip.
                mHandler.removeCallbacksAndMessages(null);
                goJump();
                break;

        }
    }

    private void goJump() {
        if (!isJumping) {
            isJumping = true;
            boolean has_enterGuide = SPEngine.getSPEngine().isEnterGuide();
            boolean has_loginState = SPEngine.getSPEngine().isLoginState();
            // If the guide has not been completed, new_GuideActivity opens. Otherwise a logged-out
            // user goes to OneKeyLoginActivity when a stored otherToken exists and to
            // LoginActivity when it does not, and a logged-in user goes to MainActivity.
            if (!has_enterGuide) {
                startActivity(new Intent(this, new_GuideActivity.class));
            } else {
                if (!has_loginState) {
                    String otherToken = PublicSpEngine.getInstance().getOtherToken();
                    L.d("otherToken", "otherToken = " + otherToken);
                    if(!TextUtils.isEmpty(otherToken)){
                        startActivity(new Intent(this, OneKeyLoginActivity.class));
                    }else{
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                }
            }
            // Finishing takes the splash screen off the back stack, whichever screen was opened.
            finish();
        }

    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        dismissProgressDialog();
    }

    @Override
    public void onFailure(int reqId, String error) {
        super.onFailure(reqId, error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued ticks so that none runs goJump after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The push SDK is told about each resume and pause of this screen.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }
}
