/*
 * The upgrade button closes the dialog and starts the APK download with the URL chosen in
 * checkUpdate. It uses the checker's activity for the progress dialog.
 */
package com.talrilia.openstock.download;

import android.content.DialogInterface;

class UpgradeClickListener implements DialogInterface.OnClickListener {
	
	final SoftUpdateChecker owner;

	UpgradeClickListener(SoftUpdateChecker softUpdateChecker) {
		owner = softUpdateChecker;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// A new downloader for each click; its handler binds to the looper of this click's thread.
		ApkDownloader downloader = new ApkDownloader();
		downloader.downloadApk(owner.activity, owner.apkUrl); 
	}

}
