/*
 * Screen with three switches for push notices, sound and vibration. The switches are first set
 * from the values in UserInfoStore. loadPushSettings then asks the server for the saved settings,
 * and PushSettingLoadCallback handles the reply. Each switch change writes its value to
 * UserInfoStore, sends all three values to the server and reapplies them to JPush, so
 * UserInfoStore is the state every step reads.
 */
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

	@com.view.inject.ViewId(id = R.id.sbtn_push)
	private SlidButton pushSwitch;
	@com.view.inject.ViewId(id = R.id.sbtn_music)
	private SlidButton musicSwitch;
	@com.view.inject.ViewId(id = R.id.sbtn_vibration)
	private SlidButton vibrationSwitch;

	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_setting);
		titleBar = new TitleBar(PushSettingActivity.this, "推送设置",
				2);
		bindListeners();
		refreshSwitches();
		loadPushSettings();
	}

	/**
	 * Sets the three switches from UserInfoStore and reapplies those values to JPush; onCreate
	 * runs it before the server load starts.
	 */
	final void refreshSwitches() {
		pushSwitch.setCheck(UserInfoStore.getInstance().isPushNotice());
		musicSwitch.setCheck(UserInfoStore.getInstance().isPushMusic());
		vibrationSwitch.setCheck(UserInfoStore.getInstance().isPushVibration());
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
	public void onChanged(boolean checkState, View v) {
		// 推送设置
		int viewId = v.getId();
		// Every branch stores the new value first, because submitPushSettings and
		// updatePushService both read UserInfoStore rather than checkState.
		switch (viewId) {
		case R.id.sbtn_push:
			UserInfoStore.getInstance().setPushNotice(checkState);
			submitPushSettings();
			updatePushService();
			break;
		case R.id.sbtn_music:
			UserInfoStore.getInstance().setPushMusic(checkState);
			submitPushSettings();
			updatePushService();
			break;
		case R.id.sbtn_vibration:
			UserInfoStore.getInstance().setPushVibration(checkState);
			submitPushSettings();
			updatePushService();
			break;
		}

	}

	/**
	 * Turns JPush on or off to match the push flag, checking isPushStopped first so resume or stop
	 * is only called on a real change. It then installs notification builder id 1 with the chosen
	 * sound and vibration.
	 */
	private void updatePushService() {
		if (UserInfoStore.getInstance().isPushNotice()) {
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
		// FLAG_AUTO_CANCEL removes the notification once the user taps it.
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		// Both on gives vibrate plus sound, sound alone gives DEFAULT_SOUND, vibration alone gives
		// DEFAULT_VIBRATE, and neither gives lights only; sound off with vibration on yields
		// DEFAULT_VIBRATE.
		if (UserInfoStore.getInstance().isPushMusic() && UserInfoStore.getInstance().isPushVibration()) {
			builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;
		} else {
			if (UserInfoStore.getInstance().isPushMusic()) {
				builder.notificationDefaults = Notification.DEFAULT_SOUND;
			} else if (UserInfoStore.getInstance().isPushVibration()) {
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
	public void submitPushSettings() {
		HashMap<String, String> param = new HashMap<String, String>();
		String userId = UserSession.getInstance().getUser().getUserId();
		param.put("uid", userId);
		// Concatenating with an empty string turns each flag into the text "true" or "false".
		param.put("push", UserInfoStore.getInstance().isPushNotice() + "");
		param.put("ring", UserInfoStore.getInstance().isPushMusic() + "");
		param.put("shake", UserInfoStore.getInstance().isPushVibration() + "");
		// validCode covers only the user id and the push flag plus a fixed suffix; ring and shake
		// are not part of it.
		param.put("validCode", AuthUtil.encrypt(userId
				+ UserInfoStore.getInstance().isPushNotice() + "VALID_CODE_SALT_PLACEHOLDER"));
		HttpRequest request = HttpRequest.create(
				UrlConstants.pushSetUrl, param);
		request.execute(RootPojo.class, new PushSettingEmptyCallback(this));
	}

	/*-------------初始数据---------------*/
	public void loadPushSettings() {
		HashMap<String, String> param = new HashMap<String, String>();
		String userId = UserSession.getInstance().getUser().getUserId();
		param.put("uid", userId);
		// Here validCode is built from the user id and the suffix alone, without a push flag.
		param.put("validCode", AuthUtil.encrypt(userId + "VALID_CODE_SALT_PLACEHOLDER"));
		HttpRequest request = HttpRequest.create(
				UrlConstants.pushInfoUrl, param);
		// The reply is parsed as PushSettingBean and handled by PushSettingLoadCallback.
		request.execute(PushSettingBean.class, new PushSettingLoadCallback(
				this));
	}
}
