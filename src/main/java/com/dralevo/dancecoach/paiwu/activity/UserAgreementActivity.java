/*
 * Shows an agreement page in a WebView under a toolbar. initView takes the page address and title
 * from the launching intent, falls back to built-in defaults, and loads the page. initData only
 * warns when the device is offline, and the cancel button wired in bindEvent closes the screen.
 */
package com.dralevo.dancecoach.paiwu.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.dralevo.core.ToolbarActivity;
import com.dralevo.core.utils.ToastUtil;
import com.dralevo.core.utils.Utils;
import com.dralevo.dancecoach.paiwu.R;

public class UserAgreementActivity extends ToolbarActivity implements View.OnClickListener {
    private Button btn_cancel;

    /**
     * Default page address, replaced in initView when the intent carries a non-empty "url" extra.
     */
    private String Url = "http://www.coach-site.example/gcw/web/xieyi";
    private WebView webview;

    @Override
    protected void initView() {
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            Url = url;
        }

        setContentView(R.layout.user_agreement_activity);

        // The default title is set first so the toolbar always has one; a non-empty "title" extra
        // replaces it just below.
        mToolBar.setDefaultToolbar("返回", "用户协议", null);
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mToolBar.setDefaultToolbar("返回", title, null);
        }
        setFinishLeftClick();
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        webview = (WebView) findViewById(R.id.webview);
        // 设置WebView属性，能够执行Javascript脚本
        webview.getSettings().setJavaScriptEnabled(true);
        // 打开网页时不调用系统浏览器， 而是在本WebView中显示
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(Url);

        WebSettings ws = webview.getSettings();
        ws.setSupportZoom(true);                                //support zoom
        ws.setBuiltInZoomControls(true);                        // support build in zoom
        ws.setUseWideViewPort(true);                            // support web page
        ws.setDomStorageEnabled(true);
        ws.setLoadWithOverviewMode(true);
        ws.setSaveFormData(true);
        ws.setGeolocationEnabled(true);
    }

    @Override
    protected void initData() {
        // Being offline does not stop the page load; the user only gets a long toast.
        if (!Utils.checkConnectivity(this)) {
            ToastUtil.showToastLong(this, R.string.network_error);
        }

    }

    @Override
    protected void bindEvent() {
        btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        super.onSuccess(reqId, result, data);
        // A successful request only closes the progress dialog; its result is not used here.
        dismissProgressDialog();
    }

    @Override
    public void onFailure(int reqId, String error) {
        // A failed request closes the progress dialog and shows the same network error toast used
        // in initData.
        super.onFailure(reqId, error);
        dismissProgressDialog();
        ToastUtil.showToastLong(this, R.string.network_error);
    }
}
