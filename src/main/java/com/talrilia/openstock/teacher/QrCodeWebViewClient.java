/*
 * Keeps QrCodeActivity's navigation inside its WebView. Every requested url is loaded into the
 * same view, and returning true tells the WebView the load was handled.
 */
package com.talrilia.openstock.teacher;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 二维码界面WebViewClient: links open in the same WebView.
 */
class QrCodeWebViewClient extends WebViewClient {

    final QrCodeActivity activity;

    QrCodeWebViewClient(QrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
