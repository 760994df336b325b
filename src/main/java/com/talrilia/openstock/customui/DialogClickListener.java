/*
 * Debounced click listener that hands each accepted click to onDialogClick along with the dialog
 * given to setDialog, which must be called before the first accepted click.
 */
package com.talrilia.openstock.customui;

import android.app.Dialog;
import android.view.View;

import com.talrilia.openstock.customui.listener.DebouncedClickListener;

public abstract class DialogClickListener extends DebouncedClickListener {
    private Dialog dialog;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public DialogClickListener() {
        // No activity is passed, so isClickAllowed skips the finishing and focus check and
        // debounces on time alone.
        super(null);
    }

    @Override
    public final void onViewClick(View v) {
        // we should override onDialogClick instead.
    }

    public abstract void onDialogClick(Dialog dialog, View v);

    @Override
    public final void onClick(View v) {
        if (isClickAllowed(v)) {
            lastClickTimes.put(v.getId(), System.currentTimeMillis());
            if (dialog == null) {
                throw new IllegalStateException("The dialog must be set.");
            }
            onDialogClick(dialog, v);
        }
    }
}
