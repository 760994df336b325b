/*
 * Redraws the horizontal progress dialog each time it is signalled. It reads the size fields
 * straight from the dialog and ignores the message content.
 */
package com.talrilia.openstock.download;

import android.os.Handler;
import android.os.Message;

class DownloadProgressHandler extends Handler {
	final DownloadProgressDialog dialog;

	DownloadProgressHandler(DownloadProgressDialog dialog) {
		this.dialog = dialog;

	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		double current = dialog.currentSize / dialog.totalSize;
		// Only a change in whole percent triggers a redraw. While totalSize is 0, 0/0 gives NaN,
		// which casts to 0 and matches the initial lastPercent, so nothing is drawn.
		if (dialog.lastPercent != (int) (current * 100)) {
			dialog.progressBar.setProgress((int) (current * 100));

			dialog.numberView.setText(new StringBuilder()
					.append(DownloadProgressDialog.SIZE_FORMAT
							.format(dialog.currentSize))
					.append(dialog.unit == 1024 ? "K" : "M").append("/")
					.append(DownloadProgressDialog.SIZE_FORMAT
							.format(dialog.totalSize))
					.append(dialog.unit == 1024 ? "K" : "M").toString());
			dialog.percentView
					.setText(DownloadProgressDialog.PERCENT_FORMAT
							.format(current));
			dialog.lastPercent = (int) (current * 100);
		}

	}
}
