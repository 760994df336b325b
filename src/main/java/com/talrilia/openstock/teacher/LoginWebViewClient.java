/*
 * Web view client for the login page that switches between the WebView and an error layout. When
 * navigation reaches the success page, it lays a snapshot of the WebView over it.
 */
package com.talrilia.openstock.teacher;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class LoginWebViewClient extends WebViewClient {

    final LoginActivity activity;

    LoginWebViewClient(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // For a URL containing h5_success.aspx, a captured bitmap of the current page is shown in
        // coverImage so the user keeps seeing it while navigation goes on; the super call still
        // decides whether the load proceeds.
        if (!TextUtils.isEmpty(url) && url.contains("h5_success.aspx")) {
            //capture view
            activity.coverImage.setImageBitmap(activity.captureWebView(view));
            activity.coverImage.setVisibility(View.VISIBLE);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The WebView is revealed only if no error was shown; nothing here hides errorLayout
        // again, so after an error later finished loads keep the page hidden.
        if (activity.errorLayout.getVisibility() == View.GONE) {
            activity.webView.setVisibility(View.VISIBLE);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Any load error shows the error layout and hides the page.
        activity.errorLayout.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.GONE);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
