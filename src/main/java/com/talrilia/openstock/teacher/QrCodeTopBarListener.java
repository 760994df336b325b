/*
 * Top bar callbacks for QrCodeActivity. A left tap finishes the activity and a right tap is
 * ignored.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.openstock.teacher.widget.TopBar;

/**
 * 二维码界面顶部栏回调
 * 
 */
class QrCodeTopBarListener implements TopBar.TopBarClickListener {

    final QrCodeActivity activity;

    QrCodeTopBarListener(QrCodeActivity activity) {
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
