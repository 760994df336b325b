/*
 * Exit confirmation for PublishActivity. Confirming dismisses the dialog and then finishes the
 * activity, while cancelling only dismisses it and keeps the edit open.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.openstock.widget.ConfirmDialog;

/**
 * 发表编辑框退出回调
 *
 */
class PublishExitDialogListener implements ConfirmDialog.Listener {

    final PublishActivity activity;

    PublishExitDialogListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(ConfirmDialog dialog) {
        dialog.dismiss();
        activity.finish();
    }

    @Override
    public void onNegative(ConfirmDialog dialog) {
        dialog.dismiss();
    }
}
