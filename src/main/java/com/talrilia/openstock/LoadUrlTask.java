/*
 * Posted by MainActivity.askPage. It hides the title and chooses the pushed link if one was
 * recorded, otherwise the fixed answer page. It then stores that link as currentUrl, which
 * onKeyDown later checks, and loads it.
 */
package com.talrilia.openstock;

import com.talrilia.openstock.request.UrlConstants;
import com.talrilia.openstock.util.StringUtils;

class LoadUrlTask implements Runnable {

	final MainActivity activity;

	LoadUrlTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.titleBar.hideTitle();
		if (StringUtils.isEmpty(activity.pushUrl)) {
			activity.currentUrl = UrlConstants.myAnswerUrl;
		} else {
			activity.currentUrl = activity.pushUrl;
		}
		activity.webView.loadUrl(activity.currentUrl);
	}
}
