/*
 * Shows a fixed rules web page inside an in-app WebView with JavaScript and zoom controls turned
 * on. The WebViewClient keeps every link the page follows inside this same WebView.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralevo.core.ToolbarActivity;
import com.dralevo.dancecoach.paiwu.R;

/**
 * 我想成为教练
 */
public class IWantBeCoachActivity extends ToolbarActivity {

    private WebView webview;
    private String myUrl = "http://203.0.113.10:9081/gcw/web/rule";

    @Override
    protected void initView() {
        setContentView(R.layout.iwantbecoach);
        mToolBar.setDefaultToolbar("返回", "我想成为教练", null);
        setFinishLeftClick();
        webview = (WebView) findViewById(R.id.webview);
        WebSettings ws = webview.getSettings();//首先，获得WebSettings来对View进行配置

        ws.setJavaScriptEnabled(true);//(设置是否可以和javascript进行交互，默认是false)
        ws.setDisplayZoomControls(true);//设置是否显示缩放用的控件
        ws.setBuiltInZoomControls(true);//设置是否启用内置的缩放控件


        webview.loadUrl(myUrl);//加载网页

        webview.setWebViewClient(new WebViewClient() {
            @Override

            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                webview.loadUrl(url);//加载当前url

                // Loading the URL by hand and returning true keeps the navigation in this WebView
                // instead of passing it to another app.
                return true;//由当前WebView自行加载，不交给外部浏览器
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindEvent() {

    }
}
