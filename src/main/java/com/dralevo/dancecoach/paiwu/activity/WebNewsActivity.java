/*
 * Shows a news page in a WebView, taking the title and the URL from the starting intent and using
 * a default title when none is given. Links open in the same WebView, and Back walks its history
 * before leaving the activity. On destroy, the client is detached and the WebView destroyed.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralevo.core.ToolbarActivity;
import com.dralevo.dancecoach.paiwu.R;

/**
 * 资讯详情：显示资讯的网页
 */
public class WebNewsActivity extends ToolbarActivity {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_INFO_URL = "info_url";

    private WebView webView;
    WebViewClient wvc = null;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_web_news);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // An empty or missing title falls back to a fixed default.
        if (TextUtils.isEmpty(title)) {
            title = "资讯详情";
        }
        mToolBar.setDefaultToolbar("返回", title, null);
        setFinishLeftClick();
        webView = $(R.id.wv_news);
    }

    @Override
    protected void initData() {
        wvc = new WebViewClient() {

            // Loading the URL here and returning true keeps every link inside this WebView instead
            // of handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 所有跳转都在本WebView中打开
                view.loadUrl(url);
                return true;
            }
        };
        webView.setWebViewClient(wvc);
        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);

        String url = getIntent().getStringExtra(EXTRA_INFO_URL);
        // Without a URL, the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void bindEvent() {

    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and leaves the activity only when there
        // is no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wvc != null) {
            // The client is detached before the WebView is destroyed.
            webView.setWebViewClient(null);
            wvc = null;
        }
        webView.destroy();
    }
}
