/*
 * Opens a link requested by the content view in WebActivity, passing its title. A refresh calls
 * updateTabState with 1, and reply and profile callbacks do nothing.
 */
package com.talrilia.openstock.teacher.tab;

import com.talrilia.openstock.teacher.WebActivity;
import com.talrilia.openstock.teacher.widget.MessageContentView;

class MessageLinkListener implements MessageContentView.JsCallback {
	final MessageFragment fragment;
	
	MessageLinkListener(MessageFragment fragment){
		this.fragment = fragment;
	}

	public void onWebViewOpen(String uri, String title) {
		WebActivity.toWebActivity(fragment.getActivity(), title, uri);
	}

	public void onReply(long commentId,long momentId, String momentUser) {
	}

	public void onOpinionProfile(long articleId) {
	}

	public void onRefresh() {
		fragment.updateTabState(1);
	}

}
