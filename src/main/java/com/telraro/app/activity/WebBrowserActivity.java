/*
 * Shows one web page inside the app, reading the address from the intent's "url" extra;
 * ArticleDetailTest starts it this way for links in an article that are not pictures.
 */
package com.telraro.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telraro.app.R;

/**
 * 在WebView中打开文章里的链接，地址由extra "url"传入
 */
public class WebBrowserActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browser);
        WebView webView = (WebView) findViewById(R.id.web_browser_web_view);
        // A plain WebViewClient keeps followed links loading in this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
