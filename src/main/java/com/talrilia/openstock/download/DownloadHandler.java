/*
 * Turns FileDownloader's messages into UI changes for the owning ApkDownloader: -1 is an error, 1
 * is progress and 2 is finished.
 */
package com.talrilia.openstock.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class DownloadHandler extends Handler {

	final ApkDownloader owner;

	DownloadHandler(ApkDownloader downloader) {
		super();
		owner = downloader;
		
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {

		case -1: // error
			// On error the progress dialog is closed, a retry notice is shown and failed is set.
			owner.progressDialog.dismiss();
			owner.showConfirmDialog("提示信息", "当前网络不稳定，请稍后再试!", owner.activity);
			owner.failed = true;
			break;
		case 2: // finish
			owner.progressDialog.setMessage("文件下载完成");
            owner.progressDialog.dismiss();
            owner.activity.finish();
            owner.downloader.installApk(owner.activity);
			break;
		case 1: // process
			Bundle b = msg.getData();
			// The current size, 0 if the key is missing, is measured against the total that
			// downloadApk took from getFileSize.
			int size = b.getInt("size");
			owner.progressDialog.setCurrentSize(size);
			break;
		}
	}
}
