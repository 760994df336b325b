/*
 * Handles content-view script callbacks for MessageFragment. A reply opens ReplyBoxActivity, and a
 * refresh calls updateTabState with 2. Link and profile callbacks are ignored.
 */
package com.talrilia.openstock.teacher.tab;

import android.content.Intent;

import com.talrilia.openstock.teacher.ReplyBoxActivity;
import com.talrilia.openstock.teacher.widget.MessageContentView;

class MessageCommentListener implements MessageContentView.JsCallback {
	final MessageFragment fragment;
	
	MessageCommentListener(MessageFragment fragment){
		this.fragment = fragment;
	}

	public void onWebViewOpen(String uri, String title) {
	}

	public void onReply(long commentId,long momentId, String momentUser) {
		// The plain intent passes 2 with the comment and moment ids; momentUser is dropped here.
		Intent intent = ReplyBoxActivity.createIntent(
				fragment.getActivity(), 2,
				commentId,momentId);
		fragment.startActivity(intent);
	}

	public void onOpinionProfile(long articleId) {
	}

	public void onRefresh() {
		fragment.updateTabState(2);
	}

}
