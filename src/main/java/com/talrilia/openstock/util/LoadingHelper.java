/*
 * Keeps the single loading dialog in a static field. show dismisses any earlier dialog before
 * making the new one, and hide dismisses it and forgets it.
 */
package com.talrilia.openstock.util;

import android.app.Activity;

import com.talrilia.openstock.teacher.widget.LoadingDialog;

/**
 * One loading dialog at a time, shown over an activity until hide().
 */
public class LoadingHelper {

    private static LoadingDialog dialog;

    public static void show(Activity activity, String message) {
        hide();
        dialog = LoadingDialog.create(activity).withMessage(message);
        DialogUtil.show(activity, dialog);
    }

    public static void hide() {
        DialogUtil.dismiss(dialog);
        dialog = null;
    }
}
