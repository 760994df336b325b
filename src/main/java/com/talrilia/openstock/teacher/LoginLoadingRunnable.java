/*
 * Runnable that hides the login WebView and shows the shared loading indicator with the
 * data-loading text; it touches views, so it has to run on the UI thread.
 */
package com.talrilia.openstock.teacher;

import android.view.View;

import com.talrilia.openstock.R;
import com.talrilia.openstock.util.LoadingHelper;

/**
 * 显示loading框的runnable
 */
class LoginLoadingRunnable implements Runnable {

    final LoginActivity activity;

    LoginLoadingRunnable(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.webView.setVisibility(View.GONE);
        LoadingHelper.show(activity, activity.getString(R.string.data_loading));
    }
}
