/*
 * Completes a page's JavaScript alert once its dialog closes by confirming the JsResult, so the
 * WebView's waiting script can continue; a null result is skipped.
 */
package com.talrilia.openstock.teacher;

import android.content.DialogInterface;
import android.webkit.JsResult;

class JsAlertDismissListener implements DialogInterface.OnDismissListener {

    final LoginWebChromeClient parent;
    final JsResult result;

    JsAlertDismissListener(LoginWebChromeClient parent, JsResult result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (result != null) {
            result.confirm();
        }
    }
}
