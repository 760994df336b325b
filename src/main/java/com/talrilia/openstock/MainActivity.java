/*
 * Hosts the app's web pages in a WebView and bridges them to native screens. onCreate builds the
 * views, wires the web clients and the JavaScript bridge, shows a loading dialog, queues the first
 * page load and starts a repeating heartbeat. It also records a push link from the launching
 * intent and starts an update check. Page JavaScript calls the @JavascriptInterface methods to
 * open setting screens or log out. onNewIntent loads a newly pushed link, and Back steps through
 * web history except on the login and answer pages.
 */
package com.talrilia.openstock;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import com.talrilia.openstock.customui.TitleBar;
import com.talrilia.openstock.download.SoftUpdateChecker;
import com.talrilia.openstock.pojo.RootPojo;
import com.talrilia.openstock.request.HttpRequest;
import com.talrilia.openstock.request.UrlConstants;
import com.talrilia.openstock.request.http.AuthUtil;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.util.DeviceUtils;

import java.util.HashMap;

/**
 * 用来显示html5页面内容
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity {
	@com.view.inject.ViewId(id = R.id.webview)
	WebView webView;
	@com.view.inject.ViewId(id = R.id.errorLayout)
	RelativeLayout errorLayout;
	/**
	 * Set by LoadUrlTask; onKeyDown reads it when Back is pressed while web history exists.
	 */
	String currentUrl;
	// 推送的链接
	String pushUrl;

	Boolean firstLoad = true;
	int counter = 0;

	// 标题条
	TitleBar titleBar;

	/**
	 * Heartbeat period in milliseconds: 300 * 1000 = 300000 ms, which is five minutes.
	 */
	final int heartbeatInterval = 300 * 1000;
	final Handler handler = new Handler();
	/**
	 * Created in the constructor so that it holds this activity; onDestroy removes it from the
	 * handler to end the loop.
	 */
	Runnable heartbeatTask;

	public MainActivity() {
		heartbeatTask = new HeartbeatTask(this);
	}

	@Override
	@TargetApi(9)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);
		initViews();
		// Called with false, so pushUrl is only recorded here and LoadUrlTask reads it when it
		// runs.
		toPushPage(false);
		updateVersion();
	}

	public void updateVersion() {
		new SoftUpdateChecker(this).startCheck();
	}

	public void toPushPage(boolean isLoadPage) {
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// Only overwritten when the intent carries extras; with isLoadPage true the new
				// link is loaded at once.
				pushUrl = bundle.getString("to_url");
				if (isLoadPage) {
					if (webView != null) {
						webView.loadUrl(pushUrl);
					}
				}
			}
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		// 显示标题
		titleBar = new TitleBar(this, "投顾后台管理", 1);

		JPushInterface.init(this);

		// 禁用缓存
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		// The same activity is exposed under two JavaScript names, so pages can reach accSetting,
		// outLogin and the others through either.
		webView.addJavascriptInterface(this, "javatojs");
		webView.addJavascriptInterface(this, "mySetting");
		webView.setWebViewClient(new MainWebViewClient(this));
		webView.setWebChromeClient(new MainChromeClient(this));

		// Dismissed by MainChromeClient once loading progress passes 70.
		showDialog("正在加载...");

		askPage();
		if (handler != null) {
			// The first heartbeat runs right away; HeartbeatTask then reposts itself every
			// heartbeatInterval.
			handler.post(heartbeatTask);
		}
	}

	public void requestHeartbeat() {
		// Sends only when the network is up and a user is logged in; otherwise this round is
		// skipped, but HeartbeatTask keeps reposting.
		if (DeviceUtils.isNetworkAvailable() && UserSession.getInstance()
				.isLoggedIn()) {
			HashMap<String, String> param = new HashMap<String, String>();
			String userId = UserSession.getInstance().getUser().getUserId();
			param.put("teacherid", userId);
			// code is the AuthUtil.encrypt result of the user id followed by a fixed suffix, the
			// same pattern MobileModifyActivity uses to sign its requests.
			param.put("code", AuthUtil.encrypt(userId + "SALT_PLACEHOLDER"));
			HttpRequest request = HttpRequest.create(
					UrlConstants.onlineStateUrl, param);
			if (request != null) {
				request.execute(RootPojo.class,
						new HeartbeatCallback(this));
			}
		}
	}

	public void askPage() {
		BaseApplication.instance.handler.post(new LoadUrlTask(this));
	}

	// 供网页 JS 调用
	@JavascriptInterface
	public void accSetting() {
		moveNextActivity(InfoSettingActivity.class);
	}

	@JavascriptInterface
	public void pushSetting() {
		moveNextActivity(PushSettingActivity.class);
	}

	@JavascriptInterface
	public void feedBack() {
		moveNextActivity(FeedbackActivity.class);
	}

	@JavascriptInterface
	public void versionInfo() {
		moveNextActivity(AboutActivity.class);
	}

	@JavascriptInterface
	public void outLogin() {
		// WebView calls JavaScript interface methods off the UI thread. Logout is therefore posted
		// to the application's handler, because LogoutTask works on the web view and starts
		// activities.
		BaseApplication.instance.handler.post(new LogoutTask(this));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so that toPushPage reads the new intent's extras rather than those
		// of the original.
		setIntent(intent);
		toPushPage(true);
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(MainActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(MainActivity.this);
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With web history, Back closes the activity on the login page or the answer page and
		// otherwise goes back one page; without history it closes. Other keys get the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			if (currentUrl.startsWith("https://reg.portal.example/h5/login.aspx")
					|| webView.getUrl().startsWith(UrlConstants.myAnswerUrl)) {
				finish();
			} else {
				webView.goBack();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		// Ends the heartbeat loop; otherwise HeartbeatTask would keep reposting and keep the
		// activity referenced.
		handler.removeCallbacks(heartbeatTask);
		super.onDestroy();
	}

	/**
	 * Starts MainActivity without extras, so no push link is recorded and the default page loads.
	 */
	public static void toMainAdviser(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, MainActivity.class);
		activity.startActivity(intent);
	}

}
