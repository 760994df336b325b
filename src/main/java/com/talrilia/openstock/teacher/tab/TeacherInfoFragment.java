/*
 * Shows a fixed web page in a WebView with JavaScript on and caching off. The hosting activity is
 * exposed to page scripts as "javatojs". TeacherInfoWebViewClient and TeacherInfoChromeClient
 * receive this fragment and reach its package-private webView, errorLayout and progressBar. A tap
 * on the error layout shows the progress bar, hides the error and reloads the page.
 */
package com.talrilia.openstock.teacher.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.talrilia.base.BaseFragment;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.widget.TopBar;

public class TeacherInfoFragment extends BaseFragment implements View.OnClickListener{

	private TopBar topBar;
	/**
	 * Package-private so the web and chrome clients and the top bar listener can reach these
	 * views.
	 */
	WebView webView;  
	RelativeLayout errorLayout;
	ProgressBar progressBar;
    final String url="https://m.portal.example/ios_atme_hzz.html";
	@Override
	protected View createView(LayoutInflater inflater) {
		view=View.inflate(getActivity(), R.layout.fragment_teacher_info, null);
		return view;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		topBar=(TopBar)findView(R.id.top_bar);
		webView=(WebView)findView(R.id.my_webview);
		errorLayout=(RelativeLayout)findView(R.id.errorLayout);
		progressBar=(ProgressBar)findView(R.id.webProgressBar);
		
		errorLayout.setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes every load and reload go to the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Page scripts reach the activity under the name javatojs; on newer Android versions only
		// methods marked with @JavascriptInterface are callable.
		webView.addJavascriptInterface(getActivity(), "javatojs");
		webView.setWebViewClient(new TeacherInfoWebViewClient(this));
		webView.setWebChromeClient(new TeacherInfoChromeClient(this));
		// The error layout starts hidden.
		errorLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The top bar listener is set here, after initView, before the first load.
		topBar.setOnTopBarClickListener(new TeacherInfoTopBarListener(this));
		webView.loadUrl(url);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.errorLayout:
			// Shows progress and hides the error before reload, so a new failure can show the
			// error again.
			progressBar.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
			webView.reload();
			break;
		default:
			break;
		}
	}
	
}
