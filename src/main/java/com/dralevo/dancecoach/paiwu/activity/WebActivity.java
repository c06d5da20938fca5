/*
 * Hosts a general WebView screen with back, forward, refresh and close controls. The page address
 * comes from the launching intent's data, or the WebView state is restored after the activity is
 * recreated, and every link opens in the same view. A WebViewClient swaps the page for an empty
 * view on load errors and watches request URLs to detect the result of a feedback submission. A
 * WebChromeClient drives the progress bar, the navigation buttons and the title, and
 * destroyWebView detaches both clients before destroying the view.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralevo.core.BaseActivity;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.dancecoach.paiwu.R;

public class WebActivity extends BaseActivity {

    /**
     * Intent extra key for a fixed title; without it the loaded page's own title is shown.
     */
    public static String EXTRA_TITLE = "title";

    private WebView webView;
    /**
     * Set when the feedback save request is seen; the next different request decides success or
     * failure and clears it.
     */
    private boolean sendSuggest;

    ImageButton
            ib_go_back,//返回
            ib_go_forword,//前进
            ib_web_refresh;//刷新
    ProgressBar pb_web_refresh;
    private String mTitle;
    private TextView tvTitle;
    WebChromeClient wcc = null;
    WebViewClient wvc = null;
    Bundle savedInstanceState;

    private LinearLayout ll_empty;

    private TextView tv_empty;

    /**
     * button点击处理方法
     */
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.ib_go_back://返回
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.ib_go_forword:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            // Refresh undoes the error state set in onReceivedError before reloading, so the page
            // becomes visible again.
            case R.id.ib_web_refresh:
                ib_web_refresh.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                ll_empty.setVisibility(View.GONE);
                webView.reload();
                break;
            case R.id.ib_close:
                finish();
                break;
        }
    }

    /**
     * The bundle is stored before super.onCreate so that initData can choose between restoring
     * state and a fresh load even if it runs during that call.
     */
    protected void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    public void initView() {

        setContentView(R.layout.activity_webview);

        webView = (WebView) findViewById(R.id.webView);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        pb_web_refresh = (ProgressBar) findViewById(R.id.pb_web_refresh);
        ib_web_refresh = (ImageButton) findViewById(R.id.ib_web_refresh);
        ib_go_forword = (ImageButton) findViewById(R.id.ib_go_forword);
        ib_go_back = (ImageButton) findViewById(R.id.ib_go_back);
        ll_empty = (LinearLayout) $(R.id.empty_view);
        tv_empty = (TextView) $(R.id.tv_empty_desc);
    }

    public void initData() {

        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(mTitle)) {
            tvTitle.setText(mTitle);
        }

        wvc = new WebViewClient() {

            // Loading the URL here and returning true keeps all navigation in this view instead of
            // handing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 所有跳转都在本WebView中打开
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The page is hidden and the empty view with the network error text takes its
                // place until refresh is pressed.
                webView.setVisibility(View.GONE);
                ll_empty.setVisibility(View.VISIBLE);
                tv_empty.setText(R.string.empty_network_error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
                if (url.equals("http://www.coach-site.example:9081/gcw/web/saveOp")) {
                    sendSuggest = true;
                } else {
                    if (sendSuggest) {
                        sendSuggest = false;
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // After a save request, a following request to the fixed
                                // custom-scheme back URL counts as success and closes the screen;
                                // any other following request counts as failure and reloads the
                                // intent's starting URL.
                                if (url.equals("gcw://yjfk_back")) {
                                    ToastUtil.showToastShort(WebActivity.this, "发送成功，我们将在3日内处理！");
                                    finish();
                                } else {
                                    ToastUtil.showToastShort(WebActivity.this, "反馈发送失败");
                                    String resultUrl = getIntent().getData().toString();
                                    webView.loadUrl(resultUrl);
                                }
                            }
                        });
                    }
                }
                return super.shouldInterceptRequest(view, url);
            }
        };

        wcc = new WebChromeClient() {
            // 获得网页的加载进度并显示
            public void onProgressChanged(WebView view, int newProgress) {
                ib_go_forword.setEnabled(webView.canGoForward());
                ib_go_back.setEnabled(webView.canGoBack());
                // At 100% the spinner gives way to the refresh button, and the page title fills
                // the header only when no title extra was given.
                if (newProgress == 100) {
                    ib_web_refresh.setVisibility(View.VISIBLE);
                    pb_web_refresh.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(mTitle)) {
                        tvTitle.setText(view.getTitle());
                    }
                } else {
                    ib_web_refresh.setVisibility(View.GONE);
                    pb_web_refresh.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        webView.setWebViewClient(wvc);
        webView.setWebChromeClient(wcc);
        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setHorizontalScrollBarEnabled(true);

        // A saved bundle takes priority over the intent URL, so after recreation the current page
        // and its history are kept.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                String url = intent.getData().toString();
                webView.loadUrl(url);
            }
        }
    }

    public void bindEvent() {

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        webView.saveState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyWebView();
    }

    @Override
    public void onBackPressed() {
        // Back walks the web history first and leaves the screen only when there is nothing left
        // to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    protected void destroyWebView() {
        if (wvc != null) {
            // Both clients are detached before destroy so their callbacks, which touch this
            // activity's views, stop firing.
            webView.setWebViewClient(null);
            wvc = null;
        }

        if (wcc != null) {
            webView.setWebChromeClient(null);
            wcc = null;
        }

        webView.destroy();
    }
}
