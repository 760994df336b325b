/*
 * WebChromeClient for QrCodeActivity whose alert and progress overrides only call the default
 * implementations. Alerts and page progress therefore behave as in a plain WebChromeClient, and
 * the activity field is never read.
 */
package com.talrilia.openstock.teacher;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 二维码界面ChromeClient
 * 
 */
class QrCodeChromeClient extends WebChromeClient {

    final QrCodeActivity activity;

    QrCodeChromeClient(QrCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
