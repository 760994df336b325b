/*
 * Chrome client for the login WebView that shows JavaScript alerts in the app's confirm dialog and
 * mirrors page load progress on the activity's progress bar.
 */
package com.talrilia.openstock.teacher;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talrilia.openstock.widget.ConfirmDialog;

class LoginWebChromeClient extends WebChromeClient {

    final LoginActivity activity;

    LoginWebChromeClient(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

        ConfirmDialog dialog = ConfirmDialog.createWithJsResult(activity, null, message, null)
                .setListener(new JsAlertDialogListener(this));
        dialog.setOnDismissListener(new JsAlertDismissListener(this, result));
        dialog.show();
        // Returning true tells the WebView the alert is handled here, so the dismiss listener must
        // confirm result or the page's script keeps waiting.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // At 100 the bar is hidden and reset to 0, so the next load starts from empty; any other
        // value re-shows a hidden bar and sets it, e.g. 40 fills it to 40.
        if (newProgress == 100) {
            activity.progressBar.setVisibility(View.GONE);

            activity.progressBar.setProgress(0);
        } else {
            if (View.GONE == activity.progressBar.getVisibility()) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
            activity.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
