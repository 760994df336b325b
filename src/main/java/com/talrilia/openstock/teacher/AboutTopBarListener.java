/*
 * Top bar callbacks for TeacherAboutActivity. A left tap finishes that activity and returns to
 * whatever launched it, and a right tap does nothing.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.openstock.teacher.widget.TopBar;

/**
 * 关于页面顶部栏回调
 * 
 */
class AboutTopBarListener implements TopBar.TopBarClickListener {
    
    final TeacherAboutActivity activity;

    AboutTopBarListener(TeacherAboutActivity activity) {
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
