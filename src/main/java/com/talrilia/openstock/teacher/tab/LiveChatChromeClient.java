/*
 * Mirrors the WebView's load progress into LiveChatFragment's progress bar by reading the
 * fragment's package-private progressBar field. That field must be bound before any callback
 * arrives.
 */
package com.talrilia.openstock.teacher.tab;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class LiveChatChromeClient extends WebChromeClient {
	final LiveChatFragment owner;
	
	LiveChatChromeClient(LiveChatFragment fragment){
		owner = fragment;
	}
	
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		return super.onJsAlert(view, url, message, result);
	}

	public void onProgressChanged(WebView view, int newProgress) {
		// At 100 the bar is hidden. Any lower value reshows a hidden bar and sets its level, so a
		// reload after completion makes it visible again.
		if (newProgress == 100) {
			owner.progressBar.setVisibility(View.GONE);
		} else {
			if (View.GONE == owner.progressBar.getVisibility()) {
				owner.progressBar.setVisibility(View.VISIBLE);
			}
			owner.progressBar.setProgress(newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
}
