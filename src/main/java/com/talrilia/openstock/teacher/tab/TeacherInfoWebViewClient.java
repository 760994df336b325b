/*
 * Drives the fragment's views from WebView page events, reading and setting its progressBar,
 * errorLayout and webView fields directly.
 */
package com.talrilia.openstock.teacher.tab;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The "me" page's client: the progress bar shows while a page starts, the error layout
 * replaces the page when it fails.
 */
class TeacherInfoWebViewClient extends WebViewClient {
	final TeacherInfoFragment fragment;

	TeacherInfoWebViewClient(TeacherInfoFragment fragment) {
		this.fragment = fragment;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		fragment.progressBar.setVisibility(View.VISIBLE);
		super.onPageStarted(view, url, favicon);
	}

	public void onPageFinished(WebView view, String url) {
		// The web view reappears only if no error was shown; a failed load still ends in
		// onPageFinished, and this check keeps the error layout in front. Nothing here hides the
		// progress bar or the error layout again, so any retry has to reset them.
		if (fragment.errorLayout.getVisibility() == View.GONE) {
			fragment.webView.setVisibility(View.VISIBLE);
		}
		super.onPageFinished(view, url);
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// Runs after super, so the error layout replaces the page whatever the default handling
		// did.
		fragment.errorLayout.setVisibility(View.VISIBLE);
		fragment.webView.setVisibility(View.GONE);
	}
}
