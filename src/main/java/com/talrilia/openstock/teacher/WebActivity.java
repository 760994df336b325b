/*
 * Loads the url from its start intent into a WebView with JavaScript on and the cache bypassed,
 * showing the given title. title, titleView and progressBar are package-visible, and the chrome
 * client receives this activity. Back first walks the WebView's history and closes the screen only
 * when none is left. The back layout closes it at once.
 */
package com.talrilia.openstock.teacher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrilia.openstock.R;

/**
 * 网页: shows one url under a title bar. Without a given title the page's own title is shown.
 */
public class WebActivity extends BaseTrainingActivity implements View.OnClickListener {

    ProgressBar progressBar;
    String title;
    TextView titleView;
    private WebView webView;
    private RelativeLayout backLayout;

    public static Intent getStartIntent(Context context, String title, String url) {
        // The keys "title" and "url" must match the ones initData reads back.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        return intent;
    }

    public static void toWebActivity(Activity activity, String title, String url) {
        activity.startActivity(getStartIntent(activity, title, url));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        titleView = findView(R.id.top_title);
        backLayout = findView(R.id.back);
        webView = findView(R.id.webview);
        progressBar = findView(R.id.webProgressBar);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        titleView.setText(title);
        backLayout.setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network instead of reusing cached pages.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebViewChromeClient(this));
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy so its resources are released along with
        // the screen.
        webView.destroy();
        super.onDestroy();
    }
}
