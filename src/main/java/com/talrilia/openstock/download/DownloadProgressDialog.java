/*
 * Shows download progress in one of two layouts, picked by setStyle before the dialog is first
 * shown. setTotalSize and setCurrentSize scale byte counts to kilobytes or megabytes. In the
 * horizontal style, each update is posted to a DownloadProgressHandler that redraws the bar and
 * text. A message set before onCreate is held and applied there.
 */
package com.talrilia.openstock.download;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrilia.openstock.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DownloadProgressDialog extends AlertDialog {

	static final int STYLE_HORIZONTAL = 1;
	static final NumberFormat PERCENT_FORMAT = NumberFormat.getPercentInstance();
	static final DecimalFormat SIZE_FORMAT = new DecimalFormat("###.##");
	ProgressBar progressBar;
	TextView numberView;
	TextView percentView;
	double totalSize;
	double currentSize;
	private Handler handler;
	/**
	 * Read in onCreate to choose the layout, so it must be set before the dialog is first shown.
	 */
	private int style = 0;
	int unit = 1024;
	private CharSequence pendingMessage;
	/**
	 * Last whole percent drawn; the handler uses it to skip redraws that would not change
	 * anything.
	 */
	int lastPercent = 0;

	private TextView messageView;

	public DownloadProgressDialog(Context context) {
		super(context);

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getContext());

		View layout;
		if (style == STYLE_HORIZONTAL) {

			// Bound to the thread running onCreate, so a setCurrentSize call from any thread is
			// redrawn on that thread.
			handler = new DownloadProgressHandler(this);

			layout = inflater.inflate(R.layout.alert_dialog_progressformat,
					null);
			progressBar = (ProgressBar) layout.findViewById(R.id.progress);
			progressBar.setMax(100);

			numberView = (TextView) layout
					.findViewById(R.id.progressformat_number);
			percentView = (TextView) layout
					.findViewById(R.id.progressformat_percent);

			setView(layout);

		} else {

			layout = inflater.inflate(R.layout.progressformat_dialog, null);
			progressBar = (ProgressBar) layout.findViewById(R.id.progress);
			messageView = (TextView) layout.findViewById(R.id.message);
			
			setView(layout);
		}

		if (pendingMessage != null) {
			setMessage(pendingMessage);

		}

		requestUpdate();

		super.onCreate(savedInstanceState);
	}

	private void requestUpdate() {

		// the handler only exists for the horizontal style after onCreate
		if (handler != null) {
			handler.sendEmptyMessage(0);
		}

	}

	public void setTotalSize(double totalSize) {
		// Above 1 MiB the unit is megabytes: 5,242,880 bytes gives unit 1048576 and totalSize 5.0.
		if (totalSize > 1024 * 1024) {
			this.unit = 1024 * 1024;
		} else {
			this.unit = 1024;
		}

		this.totalSize = totalSize / unit;
	}

	public void setCurrentSize(double currentSize) {
		// Divides by the unit chosen in setTotalSize, so setTotalSize must be called first.
		this.currentSize = currentSize / unit;
		this.requestUpdate();
	}


	@Override
	public void setMessage(CharSequence message) {
		if (progressBar != null) {
			if (style == STYLE_HORIZONTAL) {
				super.setMessage(message);
			} else {
				messageView.setText(message);
			}
		} else {
			pendingMessage = message;
		}
	}

	public void setStyle(int style) {
		this.style = style;
	}

}
