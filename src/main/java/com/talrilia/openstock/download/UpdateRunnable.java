/*
 * Runs checkSavedUpdate on its own thread, reaching the checker through the callback's owner.
 */
package com.talrilia.openstock.download;

class UpdateRunnable implements Runnable {
	
	final UpdateCallback owner;

	UpdateRunnable(UpdateCallback updateCallback) {
		owner = updateCallback;
	}

	public void run() {

		owner.owner.checkSavedUpdate();
	}

}
