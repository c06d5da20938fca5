/*
 * Shows the coach rules page in a WebView, and on the next button routes the user by coach rank
 * and any pending application. initView loads the page, keeps followed links inside the WebView
 * and requests the user's own info. onSuccess stores dv_rank, rank and avatar address from the
 * first returned user. onClick combines dv_rank with SPEngine's status and apply_type to open
 * either the pending-application screen or one of two application screens.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.dralevo.core.ToolbarActivity;
import com.dralevo.core.data.SPEngine;
import com.dralevo.dancecoach.paiwu.R;
import com.dralevo.dancecoach.paiwu.engine.EngineCallBack;
import com.dralevo.dancecoach.paiwu.engine.RequestFactory;
import com.dralevo.dancecoach.paiwu.entity.UserInfoListEntity;

import java.util.List;

/**
 * 功能简介：排舞教练员规则
 */
public class Paiwu_rule extends ToolbarActivity implements View.OnClickListener {
    private Button btnTitleRight;
    private WebView webview; // 网页浏览器
    private String myUrl = "http://203.0.113.10:9081/gcw/web/ruleLink2";
    private Button btn_next;
    /**
     * Stays 0, the int default, until onSuccess sets it, and onClick treats 0 as unknown, so a
     * reply whose dv_rank is 0 also leaves the button doing nothing.
     */
    private int cocahDvRank;
    private int cocahRank;
    private String avatar_address;



    @Override
    protected void initView() {
        setContentView(R.layout.paiwu_rule);
        mToolBar.setDefaultToolbar("返回", "排舞教练员规则", null);
        setFinishLeftClick();
        webview = (WebView) findViewById(R.id.webview);
        btn_next = (Button) findViewById(R.id.btn_next);

        // 不显示webview滚动条
        webview.setVerticalScrollBarEnabled(false);

        // 允许js代码
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        // 显示缩放控件
        settings.setDisplayZoomControls(true);
        // 启用内置缩放
        settings.setBuiltInZoomControls(true);
        // 显示网页
        webview.loadUrl(myUrl);
        // 链接在当前WebView中打开
        webview.setWebViewClient(new WebViewClient() {

            // Loading the link in the same view and returning true keeps navigation inside this
            // WebView instead of handing it to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }
        });


        // The request is sent from initView with this activity wrapped in an EngineCallBack, so
        // the reply can arrive at any time after the page starts loading.
        RequestFactory.getInstance().

                getUserEngine().

                requestMyUserInfo(new EngineCallBack(this));


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindEvent() {
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        switch (reqId) {
            case RequestFactory.REQID_GET_MYUSER_INFO:

                UserInfoListEntity userInfoListEntity = (UserInfoListEntity) data;
                if (userInfoListEntity.isSuccess()) {
                    UserInfoListEntity.ResData resData = userInfoListEntity.res_data;
                    // Only the first entry of user_ids is read; e.g. with two entries, the second
                    // is ignored.
                    List<UserInfoListEntity.UserInfo> res_data = resData.user_ids;
                    cocahDvRank = res_data.get(0).dv_rank;
                    cocahRank = res_data.get(0).rank;
                    avatar_address = res_data.get(0).avatar_address;

                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The rank is known once the user info reply (22) is in.
        if (cocahDvRank == 0) {
            return;
        }
        Intent intent = new Intent();
        // dv_rank above 1 leads to the advancement flow, which checks for a pending apply_type 2.
        // Any lower non-zero rank leads to the confirmation flow, which checks for apply_type 1.
        // E.g. dv_rank 3 with status 1 and apply_type "2" opens ConfirmationCommitSuccessActivity,
        // while dv_rank 1 with the same status and type opens IWantConfirmationActivity.
        if (cocahDvRank > 1) {
            // Because of &&, apply_type is parsed only when status is 1.
            if (SPEngine.getSPEngine().getStatus() == 1 && Integer.parseInt(SPEngine.getSPEngine().getApply_type()) == 2) {
                Toast.makeText(Paiwu_rule.this, "您的申请正在处理中，请耐心等待", Toast.LENGTH_LONG).show();
                intent.setClass(Paiwu_rule.this, ConfirmationCommitSuccessActivity.class);
                startActivity(intent);
                finish();
            } else {
                intent.setClass(Paiwu_rule.this, IWantJinJi_oneActivity.class);
                startActivity(intent);
                finish();
            }
        } else {
            if (SPEngine.getSPEngine().getStatus() == 1 && Integer.parseInt(SPEngine.getSPEngine().getApply_type()) == 1) {
                Toast.makeText(Paiwu_rule.this, "您的申请正在处理中，请耐心等待", Toast.LENGTH_LONG).show();
                intent.setClass(Paiwu_rule.this, ConfirmationCommitSuccessActivity.class);
                // In this branch the activity is not finished, so back from the pending screen
                // returns to the rules page.
                startActivity(intent);
            } else {
                intent.setClass(Paiwu_rule.this, IWantConfirmationActivity.class);
                startActivity(intent);
                finish();
            }
        }


    }
}
