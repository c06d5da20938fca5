/*
 * Abstract base for the app's activities. onCreate registers the activity with ActivityTack,
 * builds an HttpManager with the activity as its OnRequestCallBack, and then runs the subclass
 * hooks initView, initData and bindEvent. onResume and onPause report the page start and end to
 * MobclickAgent under the class's simple name. One tracked progress dialog is closed on destroy,
 * and touch dispatch drops rapid repeated taps.
 */
package com.dralevo.core;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.dralevo.core.dialog.IDialog;
import com.dralevo.core.net.HttpManager;
import com.dralevo.core.net.OnRequestCallBack;
import com.dralevo.core.utils.L;
import com.dralevo.core.utils.UIUtil;
import com.dralevo.dancecoach.paiwu.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity 基类
 */
public abstract class BaseActivity extends FragmentActivity implements OnRequestCallBack {

    protected HttpManager httpManager;//网络请求工具类
    private final String mPageName = getClass().getSimpleName();
    private Dialog progressDialog = null;
    /**
     * Set this to true in a subclass to let every touch through dispatchTouchEvent without
     * filtering.
     */
    protected boolean enableFastClick;
    /*wi-fi*/
    public static final int CONNECTION_WIFI = 0;
    /*移动网络*/
    public static final int CONNECTION_MOBILE = 1;
    /*无网络*/
    public static final int CONNECTION_NO_NET = 2;

    /**
     * This is an unchecked cast: the assignment target decides T, so a wrong view type fails with
     * ClassCastException at the caller.
     */
    protected <T> T $(int viewID) {
        return (T) findViewById(viewID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityTack.getInstanse().addActivity(this);
        httpManager = new HttpManager(this);
        initView();
        UIUtil.setStatusBarColor(this, R.color.black);
        // The hooks run after httpManager exists, so they can already issue requests. Views are
        // built before data loads, and events are bound last.
        initData();
        bindEvent();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(this.mPageName); // 统计页面
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.mPageName); // 保证 onPageEnd 在onPause 中调用
        MobclickAgent.onPause(this);
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void bindEvent();

    /**
     * 提示调试log
     *
     * @param msg log内容
     */
    public void showLogDebug(String tag, String msg) {
        L.d(tag, msg);
    }

    /**
     * 提示错误log
     *
     * @param msg log内容
     */
    public void showLogError(String tag, String msg) {
        L.e(tag, msg);
    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {

    }

    @Override
    public void onFailure(int reqId, String error) {
        L.d("onSuccess", "onFailure:" + error);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTack.getInstanse().removeActivity(this);
        // Closing the dialog here keeps its window from outliving the activity.
        dismissProgressDialog();
    }

    /**
     * 显示加载提示Dialog
     */
    public void showProgressDialog(final String text) {
        // A dialog that is still showing is kept, so a repeat call changes neither its text nor,
        // in the overload below, its cancelable flag.
        if (null == progressDialog || !progressDialog.isShowing()) {
            progressDialog = IDialog.getInstance().showProgressDialog(this, text);
        }
    }

    /**
     * 显示加载提示Dialog
     */
    public void showProgressDialog(final String text, boolean cancelable) {
        if (null == progressDialog || !progressDialog.isShowing()) {
            progressDialog = IDialog.getInstance().showProgressDialog(this, text);
            progressDialog.setCancelable(cancelable);
        }
    }

    /**
     * 关闭加载提示Dialog
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    // 连续点击
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && enableFastClick == false) {
            if (isFastClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private static long lastClickTime;

    /**
     * The method is static and synchronized because lastClickTime is shared by all activities. The
     * gap is measured from the last accepted tap. With lastClickTime 1000, a tap at 1200 (gap 200)
     * is rejected without updating the time, and a tap at 1350 (gap 350) is accepted and stored. A
     * negative gap is accepted too.
     */
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 <= timeD && timeD <= 300) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
