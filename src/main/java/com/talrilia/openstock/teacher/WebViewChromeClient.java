/*
 * Chrome client for WebActivity that replaces JavaScript alerts with the app's ConfirmDialog and
 * drives the activity's progress bar from load progress. It also fills the title view from the
 * page title when the activity has no title of its own.
 */
package com.talrilia.openstock.teacher;

import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talrilia.openstock.widget.ConfirmDialog;

/**
 * WebView ChromeClient
 * 
 */
class WebViewChromeClient extends WebChromeClient {

    final WebActivity activity;

    WebViewChromeClient(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // 使用自定义弹窗代替系统Alert窗口
        ConfirmDialog.createWithJsResult(activity, null, message, result).show();
        // Returning true tells WebView the alert is handled, so it shows no alert of its own and
        // leaves the JsResult to the dialog.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            // A new load after reaching 100 shows the hidden bar again. For example, 100 hides it
            // and a following 10 shows it at 10.
            if (View.GONE == activity.progressBar.getVisibility()) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
            activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (TextUtils.isEmpty(activity.title) && activity.titleView != null) {
            activity.titleView.setText(title);
        }
    }
}
