/*
 * Button listener for the dialog that shows a page's JavaScript alert. The positive button only
 * dismisses the dialog, which lets JsAlertDismissListener confirm the alert; the negative button
 * does nothing.
 */
package com.talrilia.openstock.teacher;

import com.talrilia.openstock.widget.ConfirmDialog;

class JsAlertDialogListener implements ConfirmDialog.Listener {

    final LoginWebChromeClient parent;

    JsAlertDialogListener(LoginWebChromeClient parent) {
        this.parent = parent;
    }

    @Override
    public void onPositive(ConfirmDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onNegative(ConfirmDialog dialog) {

    }
}
