/*
 * Routes a record-button tap by the view's state: 0 resumes recording, 1 stops it, 2, 4, 5 and 7
 * fetch the recorded file for playback, and 3 stops the callback; other values do nothing.
 */
package com.talrilia.openstock.widget;

import android.view.View;

class RecordClickListener implements View.OnClickListener{
	final AudioRecordView recordView;

	RecordClickListener(AudioRecordView recordView){
		this.recordView = recordView;
	}

	@Override
	public void onClick(View v) {
		switch (recordView.state){
			case 0:
				recordView.resumeRecord(false);
				break;
			case 1:
				recordView.recordManager.stopRecording();
				break;
			case 2:
			case 4:
			case 5:
			case 7:
				recordView.recordManager.requestRecordedFile(new RecordPathListener(this));
				break;
			case 3:
				recordView.recordCallback.stop();
				break;

		}
	}
}
