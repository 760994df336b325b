/*
 * Takes a merge result for RecordManager. A path becomes the only segment and sets state 2, while
 * null sets -1. The state listener is told of the change from 3.
 */
package com.talrilia.openstock.audio;

class ResultForwarder implements RecordManager.RecordResultListener {

	final RecordManager manager;

	ResultForwarder(RecordManager manager) {
		this.manager = manager;
	}

	@Override
	public void onRecordFinished(String file) {
		manager.recordedFiles.clear();
		if (file != null) {
			manager.recordedFiles.add(file);
			manager.recordState = 2;
		} else {
			manager.recordState = -1;
		}
		if(manager.stateListener != null){
			manager.stateListener.onRecordStateChanged(3, manager.recordState);
		}
	}
}
