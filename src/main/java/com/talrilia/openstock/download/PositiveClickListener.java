/*
 * Forwards a positive-button click to invokeCallback, passing the positive method name, params and
 * target read from the info at click time. The which index is not passed on.
 */
package com.talrilia.openstock.download;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
	
	final AlertCommonDialog owner;

	PositiveClickListener(AlertCommonDialog dialog) {
		owner = dialog;		
	}

	public void onClick(DialogInterface dialog, int which) {
		String method = owner.info.getPositiveMethod();
		owner.invokeCallback(method, dialog, owner.info.getPositiveParams(), owner.info.getTarget());
	}
}
