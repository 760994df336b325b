/*
 * The later button only closes the dialog and saves nothing. Because getSavedVersion stays below
 * the offered version, the next check prompts again for the same version.
 */
package com.talrilia.openstock.download;

import android.content.DialogInterface;

class LaterClickListener implements DialogInterface.OnClickListener {
	
	final SoftUpdateChecker owner;

	LaterClickListener(SoftUpdateChecker softUpdateChecker) {
		owner = softUpdateChecker;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
