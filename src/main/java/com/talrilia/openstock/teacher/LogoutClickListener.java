/*
 * Each click builds a ConfirmDialog from string resources, passing 0 as the second resource id. It
 * shows the dialog with a LogoutDialogListener, which reaches back to SettingActivity through this
 * listener's activity field.
 */
package com.talrilia.openstock.teacher;

import android.view.View;
import android.view.View.OnClickListener;

import com.talrilia.openstock.R;
import com.talrilia.openstock.widget.ConfirmDialog;

/**
 * 用户设置页面退出按钮监听
 * 
 */
class LogoutClickListener implements OnClickListener {
    final SettingActivity activity;

    LogoutClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ConfirmDialog dialog = ConfirmDialog.createWithResIds(activity, R.string.setting_logout, 0,
                R.string.confirm, R.string.cancel);
        dialog.setListener(new LogoutDialogListener(this)).show();
    }
}
