/*
 * Screen for editing the personal introduction. The field is prefilled from UserInfoStore with a
 * character-count watcher attached. The title bar's right button submits once the text is
 * non-empty and a network is available. submitInstruction sends the uid, the URL-encoded text and
 * a signature built from the uid, and InstructionSaveCallback gets the raw text with this
 * activity.
 */
package com.talrilia.openstock;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrilia.openstock.customui.TitleBar;
import com.talrilia.openstock.pojo.InstructionBean;
import com.talrilia.openstock.request.HttpRequest;
import com.talrilia.openstock.request.UrlConstants;
import com.talrilia.openstock.request.http.AuthUtil;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.user.UserInfoStore;
import com.talrilia.openstock.util.DeviceUtils;
import com.talrilia.openstock.util.StringUtils;
import com.talrilia.openstock.util.ToastUtil;
import com.view.inject.ViewId;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class InstructionModifyActivity extends BaseActivity implements
		View.OnClickListener {

	private TitleBar titleBar;

	@ViewId(id = R.id.et_instruction)
	private EditText contentEdit;

	@ViewId(id = R.id.tv_max)
	TextView maxCountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instruction_modify);
		initViews();
		bindListeners();
	}

	private void initViews() {
		titleBar = new TitleBar(this, "个人介绍", 3);

		String content = UserInfoStore.getInstance().getInstruction();
		// The watcher is added before the prefill, so it also sees the stored text set below.
		contentEdit.addTextChangedListener(new CharCounterWatcher(this));

		if (!StringUtils.isEmpty(content)) {
			contentEdit.setText(content);
			// The cursor goes to the end of the prefilled text.
			contentEdit.setSelection(content.length());
		}
	}

	private void bindListeners() {
		// onClick acts only on R.id.tv_right_btn, the id this right button must have for submit to
		// fire.
		titleBar.rightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right_btn:

			String content = contentEdit.getText().toString();
			if (StringUtils.isEmpty(content)) {
				ToastUtil.show("请输入个人简介");
				return;
			}

			if (!DeviceUtils.isNetworkAvailable()) {
				ToastUtil.showNoNetwork();
				return;
			}

			submitInstruction(content);
			break;

		default:
			break;
		}

	}

	public void submitInstruction(String content) {
		HashMap<String, String> map = new HashMap<String, String>();

		String uid = UserSession.getInstance().getUser().getUserId();

		// uid is both in the map given to create and added with addParam.
		HttpRequest request = HttpRequest.create(
				UrlConstants.updateIntroUrl, map);
		map.put("uid", uid);
		request.addParam("uid", uid);
		try {
			// The text is percent-encoded as UTF-8 before it is added, for example "a b&c" becomes
			// "a+b%26c"; UTF-8 is required on every Java platform, so the catch is not reached in
			// practice.
			String info = URLEncoder.encode(content, "utf-8");
			request.addParam("info", info);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Signed the same way as in loadTeacherInfo: the uid followed by a fixed suffix string,
		// passed to AuthUtil.sign.
		request.addParam("code", AuthUtil.sign(uid + "YOUR_CODE_SALT"));
		request.send(InstructionBean.class, new InstructionSaveCallback(this, content));
	}
}
