/*
 * Exit confirmation for ReplyBoxActivity. Confirming dismisses the dialog and finishes the reply
 * box without sending, while cancelling only dismisses the dialog.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.openstock.widget.ConfirmDialog;

/**
 * 回复框退出回调
 * 
 */
class ReplyBoxExitListener implements ConfirmDialog.Listener {

    final ReplyBoxActivity activity;

    ReplyBoxExitListener(ReplyBoxActivity activity) {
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
