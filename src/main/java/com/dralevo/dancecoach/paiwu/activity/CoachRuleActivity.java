/*
 * Shows a rules page in a WebView with JavaScript and zoom enabled, under a toolbar whose left
 * action closes the screen. A close button also finishes the activity. Links tapped in the page
 * load in the same WebView instead of being handed to another app.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.dralevo.core.ToolbarActivity;
import com.dralevo.dancecoach.paiwu.R;

public class CoachRuleActivity extends ToolbarActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.coachrule);
        mToolBar.setDefaultToolbar("返回", "教练员管理办法", null);
        setFinishLeftClick();
        webview = (WebView) findViewById(R.id.webview);
        btn_close = (Button) findViewById(R.id.btn_close);

        //获得设置属性
        WebSettings ws = webview.getSettings();
        //设置
        ws.setJavaScriptEnabled(true);  //支持js

        // Adds both the on-screen zoom controls and pinch zoom.
        ws.setDisplayZoomControls(true);
        //内置放大缩小
        ws.setBuiltInZoomControls(true);


        webview.loadUrl(myUrl);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);// 使用当前WebView处理跳转
                return true;//true表示此事件在此处被处理，不需要再广播
            }
        });
    }

    @Override
    protected void initData() {
        // btn_close is assigned in initView, so this relies on initView having run first.
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void bindEvent() {

    }

    private WebView webview;
    private Button btn_close;


    /**
     * Page address loaded once in initView.
     */
    private String myUrl = "http://203.0.113.10:9081/gcw/web/ruleLink2";
}
