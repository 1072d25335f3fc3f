package com.bu.buboo.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bu.buboo.base.BaseActivity;

/**
 * A pay page: the web view shows the "urlPath" extra and keeps its links inside. The caller also
 * passes the order's "orderNo" and the "mResultPage" to go back to.
 */
public class WebViewActivity extends BaseActivity {
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("urlPath"));
    }
}
