/*
 * Shows the login web page in a WebView and registers this activity with the page's JavaScript
 * under the name javatojs. When login succeeds, the page calls LoginSuccessV3, which stores the
 * user, the authentication cookies and the session, then hands push registration to a runnable.
 * The page URL carries the device id and the push registration id. A tap on the error layout hides
 * it, shows the progress bar and reloads the page.
 */
package com.talrilia.openstock.teacher;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.talrilia.base.log.AppInfo;
import com.talrilia.base.log.Logger;
import com.talrilia.base.log.PreferenceHelper;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.Authentication;
import com.talrilia.openstock.teacher.bean.UserInfo;
import com.talrilia.openstock.teacher.common.UserSession;

/**
 * 登陆
 */
public class LoginActivity extends BaseTrainingActivity implements View.OnClickListener
{
	private TextView titleText;
	WebView webView;
	RelativeLayout errorLayout;
	private RelativeLayout backLayout;
	ProgressBar progressBar;
	ImageView coverImage;
	String pushId;

	@Override
	protected void initViews()
	{
		titleText = findView(R.id.top_title);
		webView = findView(R.id.webview);
		errorLayout = findView(R.id.errorLayout);
		backLayout = findView(R.id.back);
		progressBar = findView(R.id.webProgressBar);
		coverImage = findView(R.id.iv_cover);
	}

	@Override
	protected void initData()
	{
		initWebView();
		titleText.setText(R.string.login_title);
	}

	@SuppressLint("JavascriptInterface")
	private void initWebView()
	{
		webView.getSettings().setJavaScriptEnabled(true);
		// No cache, and neither passwords nor form data are saved, so each visit loads the login
		// page fresh.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.addJavascriptInterface(this, "javatojs");
		errorLayout.setOnClickListener(this);
		webView.setWebViewClient(new LoginWebViewClient(this));
		webView.setWebChromeClient(new LoginWebChromeClient(this));
		errorLayout.setVisibility(View.GONE);
		// Cookies are accepted and synced before the page loads, so cookies set during login are
		// kept.
		CookieSyncManager.createInstance(this);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieSyncManager.getInstance().sync();
		String deviceId = AppInfo.getDeviceId(this);
		pushId = JPushInterface.getRegistrationID(this);
		// Positional placeholders put the device id first and the push registration id second.
		String loginurl = String.format("https://reg.stockapp.example/h5/login.aspx?regtype=4&client=android&fromhost=HX_Mobile_YOUR_APP_ID&top=n&deviceid=%1$s&pushid=%2$s&appid=YOUR_APP_ID",
				deviceId, pushId);
		Logger.debug("loginUrl", loginurl);
		webView.loadUrl(loginurl);
	}

	Bitmap captureWebView(WebView webView)
	{
		// Uses the WebView's current size; createBitmap throws if the view has not been laid out
		// and either size is 0.
		Bitmap bmp = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmp);
		webView.draw(canvas);
		return bmp;
	}

	@JavascriptInterface
	@SuppressWarnings("unused")
	public void LoginSuccessV3(String userID, String nickName, String ppid, String cookieUID, String cookiePPInf, String cookiePhatInf, String wealthCode, String status)
	{
		// Methods called from page JavaScript do not run on the UI thread, so UI work is posted
		// with runOnUiThread.
		runOnUiThread(new LoginLoadingRunnable(this));
		UserSession.getInstance().setTokenCookie(cookieUID);
		// Falls back to the user id when the page sends an empty nickname.
		String nick = TextUtils.isEmpty(nickName) ? userID : nickName;
		UserInfo user = new UserInfo(ppid, nick, wealthCode);
		PreferenceHelper.save(this, "user_info", user);
		UserSession.getInstance().setUser(user);
		PreferenceHelper.save(this, "autherntication_info", new Authentication(cookieUID, cookiePPInf, cookiePhatInf, status));
		// Stores the same cookie values in the session as were saved in preferences just above.
		UserSession.getInstance().saveCookies("http://api.stockapp.example", cookiePPInf, cookiePhatInf, cookieUID);
		runOnUiThread(new PushRegisterRunnable(this, ppid, userID));
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_login;
	}

	@Override
	protected void onDestroy()
	{
		// The WebView is destroyed before super.onDestroy, which releases it along with the
		// registered JavaScript interface.
		webView.destroy();
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.errorLayout:
				progressBar.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				webView.reload();
				break;
		}

	}
}
