/*
 * Runs the settings screen: a push switch, a cache-size readout with a clear action, a link to
 * AboutActivity and logout. Cache work happens on plain worker threads that report back through
 * mHandler, which turns byte counts into text with getSizeString and dismisses the progress dialog
 * after clearing. Logout clears stored user data and ends the chat and push sessions before
 * opening LoginActivity.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chat.EMChatManager;
import com.dralevo.core.ActivityTack;
import com.dralevo.core.BaseActivity;
import com.dralevo.core.data.RunningInfo;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.dialog.DialogCallBack;
import com.dralevo.core.dialog.IDialog;
import com.dralevo.core.utils.DanceFileUtil;
import com.dralevo.core.utils.FileUtil;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.PublicSpEngine;
import com.dralevo.dao.DaoHelper;

import java.io.File;
import java.text.DecimalFormat;

public class AppSetActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RelativeLayout rl_clear_cache;
    private RelativeLayout rl_about;
    private TextView tv_logout;
    private TextView tv_cache;
    private CompoundButton sw_push;
    /**
     * Shared format giving exactly two decimals, used for the KB and MB cases.
     */
    static final DecimalFormat df = new DecimalFormat("0.00");

    Handler mHandler = null;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_appset);
        rl_clear_cache = (RelativeLayout) $(R.id.rl_clear_cache);
        rl_about = (RelativeLayout) $(R.id.rl_about);
        tv_logout = (TextView) $(R.id.tv_logout);
        tv_cache = (TextView) $(R.id.tv_cache);
        sw_push = (CompoundButton) $(R.id.sw_push);
    }

    @Override
    protected void initData() {
        // The switch starts from the stored push flag; onCheckedChanged keeps the two in step
        // afterwards.
        sw_push.setChecked(SPEngine.getSPEngine().isOpenPush());
        // Created before either worker thread starts, since both post to it. what 1 carries the
        // byte count in obj, and what 2 means clearing has finished.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        // The cast to Long matches the boxed long that the sizing thread puts in
                        // obj.
                        long size = (Long) msg.obj;
                        tv_cache.setText(getSizeString(size));
                        break;
                    case 2:
                        dismissProgressDialog();
                        tv_cache.setText(getSizeString(0));
                        break;
                    default:
                        break;
                }
            }
        };
        // Sizing the image and cache directories runs off the main thread; tv_cache changes only
        // through mHandler.
        new Thread() {
            public void run() {
                File imgfiles = DanceFileUtil.getImageDir();
                File cachefiles = DanceFileUtil.getCacheDir();
                long size = 0;
                size = size + FileUtil.getFileSize(imgfiles) + FileUtil.getFileSize(cachefiles);

                Message msg = Message.obtain();
                msg.what = 1;
                // obj carries the whole long total, which can pass an int's range.
                msg.obj = size;
                mHandler.sendMessage(msg);

            }
        }.start();
    }

    @Override
    protected void bindEvent() {
        tv_logout.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        sw_push.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_clear_cache:
                IDialog.getInstance().showChooseDialog(this, null, "确认清除缓存数据?", new DialogCallBack() {
                    @Override
                    public void onClick(int what) {
                        switch (what) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The progress dialog is shown with false here, and only the what
                                // 2 message dismisses it.
                                showProgressDialog(getString(R.string.waitting), false);
                                new Thread() {
                                    public void run() {
                                        File imgfiles = DanceFileUtil.getImageDir();
                                        File cachefiles = DanceFileUtil.getCacheDir();
                                        FileUtil.deleteFile(imgfiles);
                                        FileUtil.deleteFile(cachefiles);
                                        try {
                                            // The pause keeps the dialog up for at least a second
                                            // after deletion, even when the directories are small
                                            // or empty.
                                            Thread.sleep(1000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // The readout is then set to the zero-size text without
                                        // measuring the directories again.
                                        mHandler.sendEmptyMessage(2);
                                    }
                                }.start();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                            default:
                                break;
                        }
                    }
                });
                break;
            case R.id.rl_about:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_logout:
                IDialog.getInstance().showChooseDialog(this, "", "退出当前账号?", new DialogCallBack() {
                    @Override
                    public void onClick(int what) {
                        if (what == DialogInterface.BUTTON_POSITIVE) {
                            // Local state is cleared and every tracked activity finished before
                            // the chat logout and push shutdown; LoginActivity is started last,
                            // after finishAll.
                            PublicSpEngine.getInstance().clearUserInfo();
                            SPEngine.getSPEngine().clearUserInfo();
                            RunningInfo.getInstance().reset();
                            ActivityTack.getInstanse().finishAll();
                            DaoHelper.clean();

                            EMChatManager.getInstance().logout();
                            JPushInterface.setAlias(AppSetActivity.this, "", null);

                            JPushInterface.stopPush(getApplicationContext());
                            // Stopping push here also records it as off, so the switch starts
                            // unchecked next time.
                            SPEngine.getSPEngine().setOpenPush(false);

                            startActivity(new Intent(AppSetActivity.this, LoginActivity.class));
                        }
                    }
                });
                break;
        }
    }

    /**
     * Picks the unit by thresholds of 1024 and 1024 * 1024. Examples: 0 or a negative size gives
     * "无缓存", 500 gives "500字节", 1024 gives "1.00KB", 1536 gives 1.5 formatted as "1.50KB", and
     * 3145728 gives "3.00MB"; sizes past a gigabyte still use MB.
     */
    public static String getSizeString(long size) {
        String sizeString = "";

        if (size <= 0) {
            return "无缓存";
        }

        if (size < 1024) {
            sizeString += size + "字节";
        } else if (size >= 1024 && size < 1024 * 1024) {
            sizeString += df.format(size / 1024.0) + "KB";
        } else if (size >= 1024 * 1024) {
            String csize = df.format(size / (1024.0 * 1024.0));

            sizeString += csize + "MB";
        }

        return sizeString;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Resume or stop is applied first, then the choice is saved so initData restores it next
        // time.
        if (isChecked) {
            //start push service!
            JPushInterface.resumePush(getApplicationContext());

        } else {
            JPushInterface.stopPush(getApplicationContext());

        }
        SPEngine.getSPEngine().setOpenPush(isChecked);
    }
}
