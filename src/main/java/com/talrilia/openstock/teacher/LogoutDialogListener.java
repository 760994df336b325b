/*
 * Confirms or cancels a logout from the settings screen. Confirming clears stored preferences,
 * logs out the UserSession, posts a LoggedOut event and finishes SettingActivity. Cancelling only
 * dismisses a dialog that is still showing.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.base.log.PreferenceHelper;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.teacher.event.TeacherModels;
import com.talrilia.openstock.widget.ConfirmDialog;

/**
 * 退出弹出窗口回调
 * 
 */
class LogoutDialogListener implements ConfirmDialog.Listener {
    final LogoutClickListener clickListener;

    LogoutDialogListener(LogoutClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onPositive(ConfirmDialog dialog) {
        // Preferences are cleared first, so cached user data is already gone when the LoggedOut
        // event is delivered.
        PreferenceHelper.clear(clickListener.activity);
        UserSession.getInstance().logout();
        // 发送退出事件
        de.greenrobot.event.EventBus.getDefault().post(new TeacherModels.LoggedOut());
        clickListener.activity.finish();
    }

    @Override
    public void onNegative(ConfirmDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
