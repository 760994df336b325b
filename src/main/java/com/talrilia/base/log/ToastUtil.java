/*
 * Toast helpers that skip blank text, a null context, and a context that is a finishing Activity.
 * The short and long variants route through showTextWithDuration, while showTextCentered builds
 * its own short toast with centered gravity.
 */
package com.talrilia.base.log;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

    public static void showResource(Context context, int res) {
        showResourceWithDuration(context, res, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, String text) {
        // Blank text is checked here as well as in showTextWithDuration, so blank input skips the
        // call entirely.
        if (!TextUtils.isEmpty(text) && !"".equals(text.trim())) {
            showTextWithDuration(context, text, Toast.LENGTH_SHORT);
        }
    }

    public static void showTextLong(Context context, String text) {
        if (!TextUtils.isEmpty(text) && !"".equals(text.trim())) {
            showTextWithDuration(context, text, Toast.LENGTH_LONG);
        }
    }

    /**
     * @param duration 0 for short, 1 for long
     */
    public static void showResourceWithDuration(Context context, int res, int duration) {
        // The guard runs before getString, so a null context never reaches the resource lookup.
        if (context == null || (context != null && context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }

        showTextWithDuration(context, context.getString(res), duration);
    }

    public static void showTextWithDuration(Context context, String text, int duration) {
        if (context == null || (context != null && context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }

        // Whitespace-only text is rejected too, because trim turns "  " into an empty string.
        if (!TextUtils.isEmpty(text) && !"".equals(text.trim())) {
            Toast.makeText(context, text, duration).show();
        }
    }

    public static void showTextCentered(Context context, String text) {
        if (context == null || (context != null && context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }

        if (!TextUtils.isEmpty(text) && !"".equals(text.trim())) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            // Zero offsets keep the toast exactly at the screen center.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

}
