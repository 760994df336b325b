/*
 * Shows the live chat page for the enclosing LiveRoomActivity's room in a WebView, with a progress
 * bar and a tap-to-retry error panel. It reuses the live area layout, so the view ids match those
 * of LiveAreaFragment. createView inflates, initView binds views and installs the chat clients,
 * and loadData requests the page, so binding must happen first. The clients write into the
 * package-private fields, and onClick undoes their error swap.
 */
package com.talrilia.openstock.teacher.tab;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.talrilia.base.BaseFragment;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.LiveRoomActivity;

public class LiveChatFragment extends BaseFragment implements OnClickListener {
	
	public WebView getWebView(){
		return webView;
	}

	protected View createView(LayoutInflater inflater) {
		view = inflater.inflate(R.layout.fragment_live_area, null);
		return view;
	}

	protected void initView(View hostView, Bundle state) {
		initViews();
	}
	
	@Override
	protected void loadData(Bundle state) {
		// The cast assumes a LiveRoomActivity host, and roomId must be integral for %d. The query
		// also carries isTeach=true.
		webView.loadUrl(String.format("https://m.live.example/online_chat.html?roomId=%d&isTeach=true",((LiveRoomActivity)context).roomId));
	}

	WebView webView;

	LinearLayout errorLayout;

	ProgressBar progressBar;

	@SuppressLint("JavascriptInterface")
	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.webProgressBar);
		errorLayout = (LinearLayout) findViewById(R.id.llt_error);
		errorLayout.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.my_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// With no cache, every load and every reload fetches the page afresh.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDomStorageEnabled(true);
		// Page scripts reach the host context through the name javatojs.
		webView.addJavascriptInterface(context, "javatojs");
		webView.setWebViewClient(new LiveChatWebViewClient(this));
		webView.setWebChromeClient(new LiveChatChromeClient(this));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llt_error:
			// The reload starts first, then the error panel is hidden and the WebView shown. A new
			// error reported by the client flips them back.
			webView.reload();
			errorLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Covers a destroy that arrives before initViews has bound the WebView.
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
