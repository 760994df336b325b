/*
 * Top bar callbacks for SettingActivity. A left tap finishes the settings screen and returns to
 * its caller, and a right tap does nothing.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.openstock.teacher.widget.TopBar;

/**
 * 设置页面顶部栏回调
 * 
 */
class SettingTopBarListener implements TopBar.TopBarClickListener {

    final SettingActivity activity;

    SettingTopBarListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLeftClick() {
        activity.finish();
    }

    @Override
    public void onRightClick() {
    }
}
