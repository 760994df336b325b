/*
 * Chrome client for MainActivity's WebView. It closes the activity's loading dialog once progress
 * exceeds 70 (71 to 100), and leaves JavaScript alerts to the default WebChromeClient handling.
 */
package com.talrilia.openstock;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class MainChromeClient extends WebChromeClient {

    final MainActivity activity;

    MainChromeClient(MainActivity activity) {
	this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

	// 加载进度超过 70 时关闭加载框
	if (newProgress > 70) {
	    // Runs on every progress update above 70, so the dismissal may be called several times per
	    // page.
	    activity.dismissProgressDialog();
	}
	super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
	    JsResult result) {
	return super.onJsAlert(view, url, message, result);
    }
}
