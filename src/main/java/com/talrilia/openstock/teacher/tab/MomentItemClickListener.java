/*
 * Opens MomentDetailActivity for a tapped row whose adapter item is an Article, passing the
 * article id and the article's user id. Other item types are ignored.
 */
package com.talrilia.openstock.teacher.tab;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.talrilia.openstock.teacher.MomentDetailActivity;
import com.talrilia.openstock.teacher.bean.Article;

class MomentItemClickListener implements AdapterView.OnItemClickListener {
	final MomentsFragment fragment;
	
	MomentItemClickListener(MomentsFragment fragment){
		this.fragment = fragment;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent != null) {
			Adapter adapter = parent.getAdapter();
			// The item is read from the adapter by position, so header or footer offsets in the
			// list are not adjusted.
			Object adapterItem = adapter.getItem(position);
			if (adapterItem instanceof Article) {
				Article article = (Article) adapterItem;
				// Items with an id of zero or below are skipped, as are taps made once the
				// fragment has no context or is detached.
				if (article.getId() > 0 && fragment.context != null
						&& !fragment.isDetached()) {
					Intent intent = MomentDetailActivity.createIntent(
							fragment.context, article.getId(), article.getUserID());
					fragment.context.startActivity(intent);
				}
			}
		}
	}
}
