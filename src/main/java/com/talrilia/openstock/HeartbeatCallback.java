/*
 * Handles the reply to the heartbeat request MainActivity sends. A successful reply is ignored,
 * and an error is routed to onFailure only while isActive() holds.
 */
package com.talrilia.openstock;

import com.talrilia.openstock.pojo.RootPojo;
import com.talrilia.openstock.request.RequestCallback;

class HeartbeatCallback extends RequestCallback<RootPojo> {

    final MainActivity activity;

    HeartbeatCallback(MainActivity activity) {
	super();
	this.activity = activity;
    }

    @Override
    public void onFailure() {
	if (isActive()) {
	}
    }

    @Override
    public void onError(RootPojo dataWrapper, Throwable error) {
	if (isActive()) {
	    onFailure();
	}
    }

    @Override
    public void onSuccess(RootPojo data) {
	// do nothing
    }

}
