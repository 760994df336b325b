/*
 * Lets startCheck run requestUpdateInfo on a new thread instead of the caller's.
 */
package com.talrilia.openstock.download;

class CheckRunnable implements Runnable {
	
	 final SoftUpdateChecker owner;

    CheckRunnable(SoftUpdateChecker softUpdateChecker) {
    	owner = softUpdateChecker;
    }

    public void run() {
        owner.requestUpdateInfo();
    }

}
