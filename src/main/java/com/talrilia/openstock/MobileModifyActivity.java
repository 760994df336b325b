/*
 * Screen for changing the account's mobile number in two steps. The send-code button validates the
 * typed number, disables itself, sends a request with action 0 and starts the countdown on the
 * handler. The OK button sends the typed code with action 1. Both requests go to the validation
 * URL and report to ModifyMobileCheckCallback along with the action, phone and code. modifyMobile
 * sends the new number to the user-modify URL, and resetCountdown restores the send button.
 */
package com.talrilia.openstock;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrilia.openstock.customui.TitleBar;
import com.talrilia.openstock.pojo.RootPojo;
import com.talrilia.openstock.request.HttpRequest;
import com.talrilia.openstock.request.UrlConstants;
import com.talrilia.openstock.request.http.AuthUtil;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.user.UserInfoStore;
import com.talrilia.openstock.util.DeviceUtils;
import com.talrilia.openstock.util.StringUtils;
import com.talrilia.openstock.util.ToastUtil;

import java.util.HashMap;

/**
 * 修改手机号码
 */
public class MobileModifyActivity extends BaseActivity implements
		View.OnClickListener {

	@com.view.inject.ViewId(id = R.id.et_phone)
	private EditText phoneInput;
	@com.view.inject.ViewId(id = R.id.tv_get_code)
	TextView getCodeButton;
	@com.view.inject.ViewId(id = R.id.et_input_code)
	private EditText codeInput;
	@com.view.inject.ViewId(id = R.id.btn_ok)
	private Button okButton;

	private TitleBar titleBar;

	final Handler handler = new Handler();
	/**
	 * Starts at 60 and is set back to 60 by resetCountdown; the handler runs CountdownTask, which
	 * is created in the constructor.
	 */
	int countdown = 60;
	Runnable countdownTask;

	public MobileModifyActivity() {
		countdownTask = new CountdownTask(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_modify);
		titleBar = new TitleBar(MobileModifyActivity.this, "手机号码",
				2);
		bindListeners();
	}

	private void bindListeners() {
		getCodeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read on every click, whichever button was tapped.
		String phoneNumber = phoneInput.getText().toString();
		String checkCode = codeInput.getText().toString();
		// 获取验证码或提交验证码
		int viewId = v.getId();
		switch (viewId) {
		case R.id.tv_get_code:
			// The number must be non-empty and pass DeviceUtils.isMobileNumber before any other
			// check.
			if (!StringUtils.isEmpty(phoneNumber)
					&& DeviceUtils.isMobileNumber(phoneNumber)) {
				String oldPhone = UserInfoStore.getInstance().getMobile();
				// Entering the number already kept in UserInfoStore stops here with a toast and
				// sends no request.
				if (phoneNumber.equals(oldPhone)) {
					ToastUtil.show("该号码已被占用");
					break;
				}
				if (DeviceUtils.isNetworkAvailable()) {
					// Disabled before the request so further taps send nothing more until
					// resetCountdown enables it again.
					getCodeButton.setEnabled(false);
					submitCode(phoneNumber, 0,
							null);
					handler.post(countdownTask);
				} else {
					ToastUtil.showNoNetwork();
				}
			} else {
				ToastUtil.show("请输入正确的手机号");
			}
			break;
		case R.id.btn_ok:
			// OK only requires a non-empty code and submits whatever number is in the phone field
			// at that moment.
			if (StringUtils.isEmpty(checkCode)) {
				ToastUtil.show("请输入验证码");
			} else {
				submitCode(phoneNumber, 1,
						checkCode);
			}
			break;
		}
	}

	/** 请求提交验证码 */
	public void submitCode(String phone, int action, String code) {
		// param starts empty; every field is added on the request through addParam.
		HashMap<String, String> param = new HashMap<String, String>();
		HttpRequest request = HttpRequest.create(
				UrlConstants.validateUrl, param);
		String userId = UserSession.getInstance().getUser().getUserId();
		// The send-code button sends action 0 and OK sends action 1; checkCode is only added for
		// action 1.
		request.addParam("action", String.valueOf(action));
		request.addParam("userID", userId);
		if (action == 1) {
			request.addParam("checkCode", code);
		}
		request.addParam("mobileNumber", phone);
		// authenticator is the AuthUtil.encrypt result of the user id followed by a fixed suffix.
		request.addParam("authenticator", AuthUtil.encrypt(userId + "SALT_PLACEHOLDER"));
		request.execute(RootPojo.class, new ModifyMobileCheckCallback(this,
				action, phone, code));
	}

	public void modifyMobile(String phone, String code) {
		HashMap<String, String> param = new HashMap<String, String>();
		HttpRequest request = HttpRequest.create(
				UrlConstants.modifyUserUrl, param);

		String userId = UserSession.getInstance().getUser().getUserId();
		request.addParam("userID", userId);
		request.addParam("mobileNumber", phone);
		request.addParam("authenticator", AuthUtil.encode(userId + "SALT_PLACEHOLDER"));
		request.execute(RootPojo.class, new ModifyMobileCallback(this, phone));
	}

	/**
	 * Enables the send button again, restores its label and removes any pending countdownTask
	 * post, so a countdown stops even halfway.
	 */
	final void resetCountdown() {
		countdown = 60;
		getCodeButton.setEnabled(true);
		getCodeButton.setText("发送验证码");
		if (handler != null) {
			handler.removeCallbacks(countdownTask);
		}
	}
}
