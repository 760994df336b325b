/*
 * Null- and lifecycle-tolerant dialog helpers. dismiss only acts on a showing dialog, and show
 * skips a finishing activity. showCustom builds a dialog themed with R.style.dialog from a layout
 * and wires the chosen views to one listener.
 */
package com.talrilia.openstock.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.talrilia.openstock.R;
import com.talrilia.openstock.customui.DialogClickListener;

public class DialogUtil {

    public static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Shows the dialog unless its activity is closing.
     */
    public static void show(Activity activity, Dialog dialog) {
        if (activity != null && !activity.isFinishing() && dialog != null) {
            dialog.show();
        }
    }

    /**
     * Shows layoutId as a dialog whose views clickIds report to listener.
     */
    public static Dialog showCustom(Activity activity, int layoutId, int[] clickIds,
            DialogClickListener listener) {
        Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(layoutId);
        // The listener gets the dialog before any click can reach it, so its handler can dismiss
        // it.
        listener.setDialog(dialog);
        for (int id : clickIds) {
            View view = dialog.findViewById(id);
            // Ids not found in the layout are skipped.
            if (view != null) {
                view.setOnClickListener(listener);
            }
        }
        // The dialog is returned even when the activity is finishing and it was never shown.
        show(activity, dialog);
        return dialog;
    }
}
