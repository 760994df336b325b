package com.talrilia.openstock.widget;

import com.talrilia.openstock.audio.RecordManager;

class RecordPathListener implements RecordManager.RecordResultListener{
	final RecordClickListener clickListener;

	RecordPathListener(RecordClickListener clickListener){
		this.clickListener = clickListener;
	}

	@Override
	public void onRecordFinished(String path) {
		AudioRecordView recordView = clickListener.recordView;
		recordView.recordCallback.play("file://" + path, recordView);
	}
}
