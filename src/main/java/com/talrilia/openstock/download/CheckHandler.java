/*
 * Receives the result of the background update check on the looper of the thread that built the
 * SoftUpdateChecker, and shows the upgrade dialog there.
 */
package com.talrilia.openstock.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class CheckHandler extends Handler {
	
	final SoftUpdateChecker owner;

	CheckHandler(SoftUpdateChecker softUpdateChecker) {
		super();
		owner = softUpdateChecker;
		
	}

	public void handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		String versionName = bundle.getString("VersionName");
		// Missing keys give null and 0. Code 1 is the only one acted on; other codes are ignored.
		int newVersion = bundle.getInt("newVersion");
		switch (msg.what) {

		case 1: 
	
			owner.showUpgradeDialog(versionName, newVersion);
			break;
		}
		}
	}
