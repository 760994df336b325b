/*
 * Handles a positive-button tap: the dialog's listener, if set, runs first, and any attached
 * JsResult is then confirmed.
 */
package com.talrilia.openstock.widget;

import android.view.View;

class PositiveClickListener implements View.OnClickListener{
	final ConfirmDialog dialog;

	PositiveClickListener(ConfirmDialog confirmDialog){
		dialog = confirmDialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.listener != null) {
			dialog.listener.onPositive(dialog);
		}
		if(dialog.jsResult != null){
			dialog.jsResult.confirm();
		}
	}
}
