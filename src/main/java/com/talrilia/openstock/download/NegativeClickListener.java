/*
 * Forwards a negative-button click to invokeCallback, passing the negative method name, params and
 * target read from the info at click time. The which index is not passed on.
 */
package com.talrilia.openstock.download;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {	

	final AlertCommonDialog owner;

	NegativeClickListener(AlertCommonDialog dialog) {
		owner = dialog;
	}

	public void onClick(DialogInterface dialog, int which) {
		String method = owner.info.getNegativeMethod();
		owner.invokeCallback(method, dialog, owner.info.getNegativeParams(), owner.info.getTarget());
	}
}
