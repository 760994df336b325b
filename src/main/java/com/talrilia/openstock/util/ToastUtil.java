/*
 * Keeps the last toast, made on the application context, in a static field so the next show or
 * dismiss can cancel it.
 */
package com.talrilia.openstock.util;

import android.text.TextUtils;
import android.widget.Toast;

import com.talrilia.openstock.BaseApplication;

/**
 * Toasts over the application, for code with no Context at hand; the last one can be taken back.
 */
public class ToastUtil {

    private static Toast toast;

    public static void show(String text) {
        // Cancelling first makes a new toast replace the old one at once; null or empty text only
        // clears it.
        dismiss();
        if (!TextUtils.isEmpty(text)) {
            toast = Toast.makeText(BaseApplication.instance, text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public static void showError() {
        show("操作失败，请稍后重试");
    }

    public static void showNoNetwork() {
        show("网络不可用，请检查网络连接");
    }

    public static void dismiss() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
