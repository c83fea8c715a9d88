/*
 * Shows a single web page from the "url" extra inside this screen. Links followed in the page load
 * in the same WebView, and the toolbar title follows the page title. A progress bar shows until
 * loading reaches 100, and back steps through the page history before closing.
 */
package com.obbelia.app.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbelia.app.R;

/**
 * 网页：打开 extra "url" 指向的页面（消息里的链接、文字里的链接），标题取网页标题。
 */
public class WebViewActivity extends BaseActivity {

    Toolbar toolbar;
    TextView toolbar_title;
    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        webView = (WebView) findViewById(R.id.wv_web);
        progressBar = (ProgressBar) findViewById(R.id.pb_web);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // onCreate returns right after finish() below, so no settings are applied and nothing
        // loads.
        String url = getIntent().getStringExtra("url");
        // 没有地址就没有可显示的内容
        if (TextUtils.isEmpty(url)) {
            showToast(R.string.web_no_url);
            finish();
            return;
        }
        // 消息里的链接可能不带协议，按 http 打开
        if (!url.contains("://")) {
            // Only a missing "://" triggers the prefix, so any address that already has a scheme
            // is loaded as given.
            url = "http://" + url;
        }

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Wide viewport together with overview mode makes pages built for wider screens load
        // zoomed out to fit.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 页面内的链接仍在本界面打开
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Any value below 100 shows the bar again, so a new navigation brings it back
                // after an earlier page has finished.
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // An empty title keeps whatever the toolbar showed before.
                if (!TextUtils.isEmpty(title)) {
                    toolbar_title.setText(title);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // 先在网页里后退，退到第一页再关闭界面
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped and destroyed before super.onDestroy, so it is released together
        // with the activity.
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }
}
