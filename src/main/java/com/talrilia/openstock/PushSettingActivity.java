package com.talrilia.openstock;

import android.app.Notification;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.talrilia.openstock.customui.SlidButton;
import com.talrilia.openstock.customui.TitleBar;
import com.talrilia.openstock.pojo.PushSettingBean;
import com.talrilia.openstock.pojo.RootPojo;
import com.talrilia.openstock.request.HttpRequest;
import com.talrilia.openstock.request.UrlConstants;
import com.talrilia.openstock.request.http.AuthUtil;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.user.UserInfoStore;

import java.util.HashMap;

/**
 * 推送设置页
 */
public class PushSettingActivity extends BaseActivity implements
		View.OnClickListener, SlidButton.OnChangedListener {

	@com.b.a.c_2(a = R.id.sbtn_push)
	private SlidButton pushSwitch;
	@com.b.a.c_2(a = R.id.sbtn_music)
	private SlidButton musicSwitch;
	@com.b.a.c_2(a = R.id.sbtn_vibration)
	private SlidButton vibrationSwitch;

	private TitleBar progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_setting);
		progressDialog = new TitleBar(PushSettingActivity.this, "推送设置",
				2);
		bindListeners();
		refreshSwitches();
		loadPushSettings();
	}

	final void refreshSwitches() {
		pushSwitch.setCheck(UserInfoStore.getInstance().isPushEnabled());
		musicSwitch.setCheck(UserInfoStore.getInstance().isSoundEnabled());
		vibrationSwitch.setCheck(UserInfoStore.getInstance().isVibrationEnabled());
		updatePushService();
	}

	/*-------------初始界面---------------*/
	private void bindListeners() {
		pushSwitch.setOnChangedListener(this);
		musicSwitch.setOnChangedListener(this);
		vibrationSwitch.setOnChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		// 获取相应的控件
		int viewId = v.getId();
		switch (viewId) {
		}
	}

	@Override
	public void onChanged(boolean CheckState, View v) {
		// 推送设置
		int viewId = v.getId();
		switch (viewId) {
		case R.id.sbtn_push:
			UserInfoStore.getInstance().setPushEnabled(CheckState);
			updateLocale();
			updatePushService();
			break;
		case R.id.sbtn_music:
			UserInfoStore.getInstance().setSoundEnabled(CheckState);
			updateLocale();
			updatePushService();
			break;
		case R.id.sbtn_vibration:
			UserInfoStore.getInstance().setVibrationEnabled(CheckState);
			updateLocale();
			updatePushService();
			break;
		}

	}

	private void updatePushService() {
		if (UserInfoStore.getInstance().isPushEnabled()) {
			if (JPushInterface.isPushStopped(BaseApplication.instance)) {
				JPushInterface.resumePush(BaseApplication.instance);
			}
		} else {
			if (!JPushInterface.isPushStopped(BaseApplication.instance)) {
				JPushInterface.stopPush(BaseApplication.instance);
			}
		}
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				PushSettingActivity.this);
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		if (UserInfoStore.getInstance().isSoundEnabled() && UserInfoStore.getInstance().isVibrationEnabled()) {
			builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
		} else {
			if (UserInfoStore.getInstance().isSoundEnabled()) {
				builder.notificationDefaults = Notification.DEFAULT_SOUND;
			} else if (UserInfoStore.getInstance().isVibrationEnabled()) {
				builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
			} else {
				builder.notificationDefaults = Notification.DEFAULT_LIGHTS;
			}
		}
		JPushInterface.setPushNotificationBuilder(1, builder);
	}

	/**
	 * 修改推送、声音和震动
	 */
	public void updateLocale() {
		HashMap<String, String> param = new HashMap<String, String>();
		String userId = UserSession.getInstance().getUser().getUserId();
		param.put("uid", userId);
		param.put("push", UserInfoStore.getInstance().isPushEnabled() + "");
		param.put("ring", UserInfoStore.getInstance().isSoundEnabled() + "");
		param.put("shake", UserInfoStore.getInstance().isVibrationEnabled() + "");
		param.put("validCode", AuthUtil.encrypt(userId
				+ UserInfoStore.getInstance().isPushEnabled() + "VALID_CODE_SALT_PLACEHOLDER"));
		HttpRequest request = HttpRequest.create(
				UrlConstants.pushSetUrl, param);
		request.execute(RootPojo.class, new PushSettingEmptyCallback(this));
	}

	/*-------------初始数据---------------*/
	public void loadPushSettings() {
		HashMap<String, String> param = new HashMap<String, String>();
		String userId = UserSession.getInstance().getUser().getUserId();
		param.put("uid", userId);
		param.put("validCode", AuthUtil.encrypt(userId + "VALID_CODE_SALT_PLACEHOLDER"));
		HttpRequest request = HttpRequest.create(
				UrlConstants.pushInfoUrl, param);
		request.execute(PushSettingBean.class, new PushSettingLoadCallback(
				this));
	}
}
