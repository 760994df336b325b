/*
 * Merges recorded audio segments off the main thread and hands the resulting path to every
 * listener queued on the shared RecordManager. Listeners are called back on the main thread.
 */
package com.talrilia.openstock.audio;

import android.os.AsyncTask;

import java.util.ArrayList;

class MergeTask extends AsyncTask<Void, Void, String> {

	final RecordManager manager;
	final ArrayList<String> files;

	MergeTask(RecordManager manager, ArrayList<String> files) {
		this.manager = manager;
		this.files = files;
	}

	@Override
	protected String doInBackground(Void... params) {
		int count = files.size();
		String file = null;
		if (count > 0) {
			if (count > 1) {
				// Two or more segments are merged into a new file named from the millisecond
				// clock, cast to int. The result is null if the merge fails.
				file = String.format(RecordManager.filePattern, (int) System.currentTimeMillis());
				if (!RecordManager.mergeAudioFiles(file, files)) {
					file = null;
				}
			} else {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				file = files.get(0);
			}
		}
		return file;
	}

	@Override
	protected void onPostExecute(String result) {
		deliverResult(result);
	}

	protected void deliverResult(String result) {
		// Each listener is notified under the set's lock. The set is then emptied, which lets the
		// next request start a new merge.
		synchronized (manager.callbacks) {
			for (RecordManager.RecordResultListener l : manager.callbacks) {
				l.onRecordFinished(result);
			}
		}
		manager.callbacks.clear();
	}

}
