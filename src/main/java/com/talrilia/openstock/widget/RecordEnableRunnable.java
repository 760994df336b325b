/*
 * When run, re-enables both the record and stop buttons of the given AudioRecordView.
 */
package com.talrilia.openstock.widget;

class RecordEnableRunnable implements Runnable {

	final AudioRecordView recordView;

	RecordEnableRunnable(AudioRecordView audioRecordView){
		recordView = audioRecordView;
	}

	@Override
	public void run() {
		recordView.recordButton.setEnabled(true);
		recordView.stopButton.setEnabled(true);
	}
}
