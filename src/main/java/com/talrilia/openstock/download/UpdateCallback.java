/*
 * Handles the update-info response for SoftUpdateChecker. On success with an UpdateBean it saves
 * updateStr and starts a thread that reads it back and checks it. onStart and onFailure do nothing
 * visible, so a failed request ends the check silently.
 */
package com.talrilia.openstock.download;

import com.talrilia.openstock.request.RequestCallback;
import com.talrilia.openstock.pojo.RootPojo;
import com.talrilia.openstock.pojo.UpdateBean;

class UpdateCallback extends RequestCallback<RootPojo> {
	
	final SoftUpdateChecker owner;

	UpdateCallback(SoftUpdateChecker softUpdateChecker) {
		owner = softUpdateChecker;
	}

	@Override
	public void onStart() {
		if (isShowLoading()) {
		}
	}

	@Override
	public void onFailure(RootPojo pojo, Throwable error) {
		if (isShowLoading()) {
		}
	}

	@Override
	public void onSuccess(RootPojo pojo) {
		// Any other response type is ignored, and nothing is saved.
		if (pojo != null && pojo instanceof UpdateBean) {
			UpdateBean updateBean = (UpdateBean) pojo;
			SoftUpdateChecker.saveUpdateInfo(updateBean.updateStr);
			
			Thread thread = new Thread(new UpdateRunnable(this));		
			thread.start();	
		}
	}

}
