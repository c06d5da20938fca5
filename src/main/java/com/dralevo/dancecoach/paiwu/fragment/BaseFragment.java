/*
 * Base for the app's fragments. It builds the content view once and keeps it in a field, so later
 * onCreateView calls return the same view. Because of that, the subclass's initView, initData and
 * bindEvent run only on first creation, in that order. It is the callback for its own HttpManager
 * and only logs results unless a subclass overrides onSuccess or onFailure. onDestroyView detaches
 * the cached view and closes any progress dialog.
 */
package com.dralevo.dancecoach.paiwu.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralevo.core.BaseActivity;
import com.dralevo.core.dialog.IDialog;
import com.dralevo.core.net.HttpManager;
import com.dralevo.core.net.OnRequestCallBack;
import com.dralevo.core.utils.L;
import com.dralevo.dancecoach.paiwu.R;

public abstract class BaseFragment extends Fragment implements OnRequestCallBack {
    private Dialog progressDialog = null;

    // 网络状态
    public static final int CONNECTION_WIFI = 0;
    public static final int CONNECTION_MOBILE = 1;
    public static final int CONNECTION_NO_NET = 2;

    protected HttpManager httpManager;
    protected BaseActivity activity;
    protected LayoutInflater inflater;
    protected View view;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        this.activity = (BaseActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check keeps the inflater, the HttpManager and the three setup calls from
        // running again when the back stack destroys and recreates the view.
        if (view == null) {
            this.inflater = inflater; // 用于动态加载布局
            httpManager = new HttpManager(this);
            view = initView();
            initData();
            bindEvent();
        }
        return view;
    }

    /**
     * This is an unchecked cast to whatever type the caller assigns; a wrong target type fails
     * with ClassCastException at the assignment.
     */
    protected <T> T $(View view, int viewID) {
        return (T) view.findViewById(viewID);
    }

    public void showLogDebug(String tag, String msg) {
        L.d(tag, msg);
    }

    public void showLogError(String tag, String msg) {
        L.e(tag, msg);
    }

    protected abstract View initView();

    protected abstract void initData();

    protected abstract void bindEvent();

    @Override
    public void onFailure(int reqId, String error) {
        L.d("onSuccess", "onFailure:" + error);
    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        L.d("onSuccess", "onSuccess:" + result);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A View can have only one parent, so the kept view must leave its old container before
        // the next onCreateView can attach it again.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }

        dismissProgressDialog();
    }

    protected void changeFragment(Fragment fragment, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }

        // Always pushes onto the back stack, so Back returns to this fragment.
        this.getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_fragment_container, fragment).commit();
    }

    protected void changeFragment(Fragment fragment, Bundle args, boolean isBack) {
        if (args != null) {
            fragment.setArguments(args);
        }
        // With isBack false, Back cannot return to the replaced fragment.
        if (isBack) {
            this.getFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.fl_fragment_container, fragment).commit();
        } else {
            this.getFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, fragment).commit();
        }
    }

    public void showProgressDialog(String msg) {

        // Only one dialog at a time: a call while one is showing keeps that dialog and ignores the
        // new message.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = IDialog.getInstance().showProgressDialog(getActivity(), msg);
        }
    }

    public void showProgressDialog(String msg, boolean cancelAble) {

        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = IDialog.getInstance().showProgressDialog(getActivity(), msg);
            // The cancelable flag applies only to a newly shown dialog, not to one already
            // showing.
            progressDialog.setCancelable(cancelAble);
        }
    }

    public void dismissProgressDialog() {

        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Reset to null so the next show call creates a fresh dialog.
            progressDialog = null;
        }
    }
}
