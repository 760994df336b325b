/*
 * Receives the finished recording's path from the RecordManager and stores it on the view. It then
 * passes the path and the manager's duration to every registered AudioRecordListener, and finally
 * signals recording complete to the view's callback.
 */
package com.talrilia.openstock.widget;

import com.talrilia.openstock.audio.RecordManager;

class RecordFinishListener implements RecordManager.RecordResultListener{
	final AudioRecordView recordView;

	RecordFinishListener(AudioRecordView audioRecordView){
		this.recordView = audioRecordView;
	}

	@Override
	public void onRecordFinished(String path) {
		recordView.recordedPath = path;
		for (AudioRecordView.AudioRecordListener listener : recordView.listeners)
			listener.onRecordFinished(path, recordView.recordManager.getDuration());

		recordView.recordCallback.onRecordComplete(recordView);
	}
}
