/*
 * Shows the coach rules page in a WebView and loads the current user's info when the screen opens.
 * The Next button then opens one of three screens based on the user's rank and the stored
 * square-dance application state, and closes this one. Clicks are ignored until the user info
 * reply has set a non-zero rank.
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

public class Sqare_rule extends ToolbarActivity implements View.OnClickListener {

    private Button btnTitleRight, btn_next;
    private int cocahDvRank;
    private int cocahRank;
    private String avatar_address;
    private WebView webview;
    /**
     * Rules page loaded into the WebView when the screen opens.
     */
    private String myUrl = "http://203.0.113.10:9081/gcw/web/ruleLink1";



    @Override
    protected void initView() {
        setContentView(R.layout.sqare_rule);
        mToolBar.setDefaultToolbar("返回", "广场舞教练员规则", null);
        setFinishLeftClick();
        webview = (WebView) findViewById(R.id.webview);
        btn_next= (Button)findViewById(R.id.btn_next);

        //支持JavaScript
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置出现缩放工具
        webSettings.setDisplayZoomControls(true);
        //设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);
        webview.loadUrl(myUrl);
        //设置Web视图
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });



        // The reply comes back through onSuccess with REQID_GET_MYUSER_INFO.
        RequestFactory.getInstance().getUserEngine().requestMyUserInfo(new EngineCallBack(this));
    }

    @Override
    protected void initData() {
        btn_next.setOnClickListener(this);
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        switch (reqId) {
            case RequestFactory.REQID_GET_MYUSER_INFO://获取用户信息
                UserInfoListEntity userInfoListEntity = (UserInfoListEntity) data;
                if (userInfoListEntity.isSuccess()) {
                    UserInfoListEntity.ResData res_data = userInfoListEntity.res_data;
                    List<UserInfoListEntity.UserInfo> user_ids = res_data.user_ids;
                    // Only the first entry of user_ids is read.
                    cocahDvRank = user_ids.get(0).dv_rank;
                    cocahRank = user_ids.get(0).rank;
                    avatar_address = user_ids.get(0).avatar_address;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The rank is known once the user info reply (22) is in.
        if (cocahRank == 0) {
            return;
        }
        Intent intent = new Intent();
        // A rank of 2 or higher goes to the promotion screen; a rank of 1 or lower goes on to the
        // application-state check.
        if (cocahRank > 1) {
            intent.setClass(this, IWantJinJi_sqare_oneActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Goes to the "in progress" screen only when the status is 1 and the apply type is 1;
            // getApply_type must hold a numeric string, or parseInt throws NumberFormatException.
            if (SPEngine.getSPEngine().getStatus_sqare() == 1 && Integer.parseInt(SPEngine.getSPEngine().getApply_type()) == 1) {
                Toast.makeText(this, "您的申请正在处理中，请耐心等待", Toast.LENGTH_LONG).show();
                intent.setClass(this, ConfirmationCommitSuccessActivity_Sqare.class);//确认提交成功
                startActivity(intent);
                finish();
            } else {
                intent.setClass(this, IWConfirmation_sqareActivity.class);//我的广场舞申请信息
                startActivity(intent);
                finish();
            }
        }
    }
}
