/*
 * Forwards a negative-button tap to the dialog's listener when one is set, and does nothing else.
 */
package com.talrilia.openstock.widget;

import android.view.View;

class NegativeClickListener implements View.OnClickListener{
	final ConfirmDialog dialog;

	NegativeClickListener(ConfirmDialog confirmDialog){
		dialog = confirmDialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.listener != null) {
			dialog.listener.onNegative(dialog);
		}
	}
}
