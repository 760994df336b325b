/*
 * Builds a Dialog with the app's dialog style and loading layout and keeps its message TextView
 * hidden until a non-empty message is given. The with- setters return the dialog itself so calls
 * chain.
 */
package com.talrilia.openstock.teacher.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talrilia.openstock.R;

/**
 * A small spinner dialog with an optional message: LoadingDialog.create(ctx).withMessage(..)
 * .withCancelable(..), then show() and dismiss().
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    /**
     * Private, so create is the only way to get one.
     */
    private LoadingDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.view_loading_dialog);
        messageView = (TextView) findViewById(R.id.loading_text);
        messageView.setVisibility(View.GONE);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public LoadingDialog withMessage(String message) {
        messageView.setText(message);
        // A null or empty message hides the text view and leaves only the spinner, so
        // withMessage(null) undoes an earlier message.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        return this;
    }

    public LoadingDialog withCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }
}
