/*
 * On each click, opens the Umeng feedback screen through a new FeedbackAgent bound to the
 * SettingActivity given at construction.
 */
package com.talrilia.openstock.teacher;

import android.view.View;
import android.view.View.OnClickListener;

import com.umeng.fb.FeedbackAgent;

/**
 * 意见反馈点击回调
 * 
 */
class FeedbackClickListener implements OnClickListener {

    final SettingActivity activity;

    FeedbackClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FeedbackAgent agent = new FeedbackAgent(activity);
        agent.startFeedbackActivity();
    }
}
