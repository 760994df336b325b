/*
 * Handles content-view script callbacks for MessageFragment. A reply opens ReplyBoxActivity, a
 * profile request opens MomentDetailActivity, and a refresh calls updateTabState with 0.
 */
package com.talrilia.openstock.teacher.tab;

import android.content.Intent;

import com.talrilia.openstock.teacher.MomentDetailActivity;
import com.talrilia.openstock.teacher.ReplyBoxActivity;
import com.talrilia.openstock.teacher.common.UserSession;
import com.talrilia.openstock.teacher.widget.MessageContentView;

class MessageItemListener implements MessageContentView.JsCallback {
	final MessageFragment fragment;
	
	MessageItemListener(MessageFragment fragment){
		this.fragment = fragment;
	}

	public void onWebViewOpen(String uri, String title) {
		
	}

	public void onReply(long commentId,long momentId, String momentUser) {
		// The titled intent passes 0, both ids and momentUser.
		Intent intent = ReplyBoxActivity.createIntentWithTitle(
				fragment.getActivity(), 0,
				commentId,momentId, momentUser);
		fragment.startActivity(intent);
	}

	public void onOpinionProfile(long articleId) {
		// The session user's id string is parsed with Long.parseLong, which throws
		// NumberFormatException unless the string is a decimal long.
		Intent intent = MomentDetailActivity.createIntent(fragment.context, articleId, Long.parseLong(UserSession.getInstance().getUser().getUserId()));
		// This activity is started from the fragment's context, while onReply starts through the
		// fragment.
		fragment.context.startActivity(intent);
	}

	public void onRefresh() {
		fragment.updateTabState(0);
	}

}
