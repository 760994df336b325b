/*
 * Feedback screen that inflates activity_feedback and adds a title bar; the click handler has no
 * cases, so clicks do nothing.
 */
package com.talrilia.openstock;

import android.os.Bundle;
import android.view.View;

import com.talrilia.openstock.customui.TitleBar;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		titleBar = new TitleBar(this, "问题反馈", 2);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
}
