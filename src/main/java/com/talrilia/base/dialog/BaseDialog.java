/*
 * Base for themed dialogs; findView returns findViewById's result cast unchecked to the caller's
 * View subtype, so a mismatch fails at the call site.
 */
package com.talrilia.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public abstract class BaseDialog extends Dialog {
    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
