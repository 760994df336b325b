/*
 * Applies the settings push checkbox to JPush on each click. Checked resumes push, and unchecked
 * stops it unless it is already stopped. The checkbox state is then saved under "is_open_push".
 */
package com.talrilia.openstock.teacher;

import android.view.View;
import android.view.View.OnClickListener;

import cn.jpush.android.api.JPushInterface;

import com.talrilia.base.log.PreferenceHelper;

/**
 * 开启关闭push监听器
 * 
 */
class PushSwitchClickListener implements OnClickListener {

    final SettingActivity activity;

    PushSwitchClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.pushCheckBox.isChecked()) {
            JPushInterface.resumePush(activity);
        } else {
            if (!JPushInterface.isPushStopped(activity)) {
                JPushInterface.stopPush(activity);
            }
        }
        PreferenceHelper.saveValue(activity, "is_open_push", activity.pushCheckBox.isChecked());
    }
}
