/*
 * Click handler that, on every click, opens TeacherAboutActivity from the SettingActivity it was
 * built with. The settings screen is not finished, so it stays on the back stack.
 */
package com.talrilia.openstock.teacher;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * 关于按钮事件监听器
 * 
 */
class AboutClickListener implements OnClickListener {

    final SettingActivity activity;

    AboutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, TeacherAboutActivity.class));
    }
}
