/*
 * Saves the offered version number so checkUpdate stops prompting until the server offers a higher
 * one. For example, declining 1.1 stores 1001000, and 1.2 (1002000) would prompt again.
 */
package com.talrilia.openstock.download;

import android.content.DialogInterface;

class NeverRemindClickListener implements DialogInterface.OnClickListener {
	
	final SoftUpdateChecker owner;

	NeverRemindClickListener(SoftUpdateChecker softUpdateChecker) {
		owner = softUpdateChecker;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.saveNewVersion(owner.activity, owner.newVersionCode);
	}

}
