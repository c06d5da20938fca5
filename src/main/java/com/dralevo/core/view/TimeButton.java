/*
 * Button that runs a countdown after each click, for requesting a verification code. A click
 * forwards to the outer listener, disables the button and schedules a Timer. Every second the
 * Timer posts to a main-thread Handler, which shows the remaining seconds; once time drops below
 * zero it restores the start text and re-enables the button only if the linked field holds a valid
 * 11-digit mobile number. onDestroy saves the remaining time and a timestamp in MyApplication.map.
 * onCreate links the phone field, which the handler reads, and restores a countdown that is still
 * running.
 */
package com.dralevo.core.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dralevo.core.utils.Utils;
import com.dralevo.dancecoach.paiwu.MyApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimeButton extends Button implements View.OnClickListener {
    /**
     * Countdown length in milliseconds, 60000 by default; changed by setTimeLength.
     */
    private long lenght = 60 * 1000;// 倒计时长度,这里给了默认60秒
    /**
     * Appended after the seconds number while counting.
     */
    private String textafter = "''重新获取";
    private String textbefore = "点击获取验证码";
    private final String TIME = "time";
    private final String CTIME = "ctime";
    /**
     * Listener set from outside; the button keeps itself as the real click listener and calls this
     * one first.
     */
    private OnClickListener mOnclickListener;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Remaining milliseconds; the handler reads and decrements it on the main thread.
     */
    private long time;
    Map<String, Long> map = new HashMap<String, Long>();
    private EditText etPhoneCode;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Shows the value, then decrements: with 60000 the ticks show 60 down to 0, and the
            // tick that shows 0 drops time to -1000 and ends the countdown at once.
            TimeButton.this.setText(time / 1000 + textafter);
            time -= 1000;
            if (time < 0) {
                String num = etPhoneCode.getText().toString()
                        .trim();
                // Re-enables only when the phone field holds 11 characters that also pass
                // Utils.isMobileNO.
                if (num.length() != 11 || !Utils.isMobileNO(num)) {
                    TimeButton.this.setEnabled(false);
                } else {
                    TimeButton.this.setEnabled(true);
                }

                TimeButton.this.setText(textbefore);
                clearTimer();
            }
        }

    };

    public TimeButton(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    private void initTimer() {
        // Cancels any running timer first so two never run together; a cancelled Timer cannot be
        // rescheduled, so a new one is made each time.
        clearTimer();
        time = lenght;
        timer = new Timer();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                Log.e("timer_dev", time / 1000 + "");
                // TimerTask runs off the main thread, so the view update goes through the handler.
                handler.sendEmptyMessage(1);
            }
        };
    }

    private void clearTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Only the button itself is registered with the view; every other listener is stored and
        // called from onClick, so the countdown starts on every click.
        if (l instanceof TimeButton) {
            super.setOnClickListener(l);
        } else {
            this.mOnclickListener = l;

        }
    }

    @Override
    public void onClick(View v) {
        if (mOnclickListener != null) {
            mOnclickListener.onClick(v);
        }
        initTimer();
        this.setText(time / 1000 + textafter);
        this.setEnabled(false);
        // A delay of 0 makes the first tick immediate, then one tick every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    public void onDestroy() {
        if (MyApplication.map == null) {
            MyApplication.map = new HashMap<String, Long>();
        }
        // Stores the remaining time with the current wall-clock time so onCreate can compute how
        // much is left.
        MyApplication.map.put(TIME, time);
        MyApplication.map.put(CTIME, System.currentTimeMillis());
        clearTimer();
        Log.e("view_dev", "onDestroy");

    }

    public void onCreate(EditText etPhoneCode) {
        this.etPhoneCode = etPhoneCode;
        // Example: 30000 ms left when saved at T, reopened at T+10000, gives 10000 - 30000 =
        // -20000, so the countdown restarts with 20000 ms.
        if (MyApplication.map != null && MyApplication.map.size() > 0) {
            // 已过时间减去剩余时间，非正数表示倒计时尚未结束
            long time = System.currentTimeMillis() - MyApplication.map.get(CTIME) - MyApplication.map.get(TIME);
            // Cleared so the saved state is restored only once.
            MyApplication.map.clear();
            // Zero or negative means time remains; a positive value means the countdown has
            // already finished, and the button keeps its current state.
            if (time <= 0) {
                initTimer();
                this.time = Math.abs(time);
                timer.schedule(timerTask, 0, 1000);
                this.setText(this.time / 1000 + textafter);
                this.setEnabled(false);
            }
        }
    }

    /**
     * 设置倒计时中的文本
     * 
     * @param text
     * @return
     */
    public TimeButton setTextAfter(String text) {
        this.textafter = text;
        return this;
    }

    /**
     * 设置倒计时之前的文本
     * 
     * @param text
     * @return
     */
    public TimeButton setTextBefore(String text) {
        this.textbefore = text;
        // Shown immediately, and again after each countdown ends.
        this.setText(textbefore);
        return this;
    }

    /**
     * 设置到计时长度
     * 
     * @param timeLength
     *            时间 默认毫秒
     * @return
     */
    public TimeButton setTimeLength(long timeLength) {
        // Takes effect at the next initTimer, not on a countdown already running.
        this.lenght = timeLength;
        return this;
    }

}
