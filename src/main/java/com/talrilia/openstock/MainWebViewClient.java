/*
 * Tracks navigation and failures for MainActivity's WebView by writing straight into that
 * activity's currentUrl, errorLayout and webView fields; loads and errors toggle which of the two
 * views shows.
 */
package com.talrilia.openstock;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the adviser home's pages in its WebView, remembers the current url and shows the error
 * layout when a page fails.
 */
class MainWebViewClient extends WebViewClient {

    final MainActivity activity;

    MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.currentUrl = url;
        // Returning false lets the WebView load the url itself rather than passing it to another
        // app.
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.currentUrl = url;
        // Once an error has shown the error layout, a later finished page does not bring the
        // WebView back; the error layout must be hidden first.
        if (activity.errorLayout.getVisibility() == View.GONE) {
            activity.webView.setVisibility(View.VISIBLE);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.errorLayout.setVisibility(View.VISIBLE);
        activity.webView.setVisibility(View.GONE);
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
