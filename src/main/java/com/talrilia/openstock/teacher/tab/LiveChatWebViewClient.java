/*
 * Keeps the live chat page inside its WebView but hands outward navigations to WebActivity. It
 * also drives the owning fragment's progress bar and error panel as pages start and fail.
 */
package com.talrilia.openstock.teacher.tab;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrilia.base.BaseActivity;
import com.talrilia.openstock.teacher.WebActivity;

class LiveChatWebViewClient extends WebViewClient {
	final LiveChatFragment owner;
	
	LiveChatWebViewClient(LiveChatFragment fragment){
		owner = fragment;
	}
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// http and https links open in a separate web page
		if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
			WebActivity.toWebActivity((BaseActivity)owner.context, "", url);
			return true;
		} else {
			return super.shouldOverrideUrlLoading(view, url);
		}
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The bar is shown at every page start, including reloads triggered from the error panel.
		owner.progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Any reported error hides the whole WebView behind the error panel, and a tap on that
		// panel reloads the page.
		owner.errorLayout.setVisibility(View.VISIBLE);
		owner.webView.setVisibility(View.GONE);
	}
}
