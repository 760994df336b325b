package com.talrilia.openstock.widget;

import java.util.Iterator;

import com.talrilia.openstock.audio.RecordManager;

class RecordFinishListener implements RecordManager.RecordResultListener{
	final AudioRecordView recordView;

	RecordFinishListener(AudioRecordView audioRecordView){
		this.recordView = audioRecordView;
	}

	@Override
	public void onRecordFinished(String path) {
		// The path is stored before the listeners are called, then recordCallback is told last.
		recordView.recordedPath = path;
		AudioRecordView.AudioRecordListener listener1;
		// The loop's update clause calls onRecordFinished on the listener just taken from the
		// iterator, passing the recorder's duration.
		for(Iterator iterator = recordView.listeners.iterator(); iterator.hasNext(); listener1.onRecordFinished(path, recordView.recordManager.getDuration()))
			listener1 = (AudioRecordView.AudioRecordListener)iterator.next();

		recordView.recordCallback.onRecordComplete(recordView);
	}
}
