/*
 * Applies the result of one moments request to MomentsFragment's list. isLoadMore, fixed at
 * construction, chooses between appending a page and replacing the list on refresh. Every path
 * clears the fragment's loading flag, may update lastId from the last article, and ends the list's
 * refresh and load-more indicators. A successful refresh also fills the header views from the
 * Teacher entity in the same result. Both callbacks return early once the fragment is no longer
 * added.
 */
package com.talrilia.openstock.teacher.tab;

import android.text.TextUtils;

import com.talrilia.base.log.AppInfo;
import com.talrilia.base.log.Logger;
import com.talrilia.base.log.ToastUtil;
import com.talrilia.base.exception.HttpException;
import com.talrilia.base.exception.RequestError;
import com.talrilia.openstock.R;
import com.talrilia.openstock.teacher.bean.Article;
import com.talrilia.openstock.teacher.bean.ResultEntity;
import com.talrilia.openstock.teacher.bean.Teacher;
import com.talrilia.openstock.teacher.common.ResultCallback;
import com.squareup.picasso.Picasso;

import java.util.List;

class MomentsLoadCallback implements ResultCallback {
	final MomentsFragment fragment;
	final boolean isLoadMore;
	
	MomentsLoadCallback(MomentsFragment fragment,boolean isLoadMore){
		this.fragment = fragment;
		this.isLoadMore = isLoadMore;
	}

	public void onError(RequestError error) {
		// A detached fragment would throw on getString, so nothing is changed, including the
		// loading flag.
		if(!fragment.isAdded()){
			return;
		}
		fragment.loading = false;
		if (fragment.context != null) {
			String errorMessage = null;
			// Only an HttpException raises a toast. Code -1 shows the error's own text, any other
			// code shows a generic message, and other error types stay silent.
			if (error instanceof HttpException) {
				int code = ((HttpException) error).getCode();
				if (code == -1) {
					errorMessage = error.toString();
				} else {
					errorMessage = fragment.getString(R.string.error_internal_abnormal);
				}
			}
			if (errorMessage != null) {
				ToastUtil.showText(fragment.context, errorMessage);
			}
			// lastId is reset from the list already shown, so after a failed page it matches the
			// last article on screen.
			if (!fragment.articles.isEmpty()) {
				Article lastArticle = fragment.articles.get(fragment.articles.size() - 1);
				fragment.lastId = lastArticle.getId();
			}
			// A failed refresh with nothing loaded still gets placeholders, stamped with local
			// time.
			if (!isLoadMore && fragment.articles.isEmpty()) {
				MomentsFragment.insertPlaceholder(fragment, System.currentTimeMillis());
				fragment.momentsAdapter.setArticles(fragment.articles, System.currentTimeMillis());
			}
			fragment.listView.stopRefresh();
			fragment.listView.stopLoadMore();
		}
	}

	public void onSuccess(ResultEntity resultEntity) {
		if(!fragment.isAdded()){
			return;
		}
		fragment.loading = false;
		// Only status 0 counts as success. A null result or any other status takes the final else
		// branch.
		if (resultEntity != null&& resultEntity.getStatus() == 0) {
			List<Article> articles = resultEntity.getEntityList(Article.class);
			if (articles != null && !articles.isEmpty()) {
				Article lastArticle = articles.get(articles.size() - 1);
				fragment.lastId = lastArticle.getId();
				Logger.error("moment", "minId=" + fragment.lastId);
				if (isLoadMore) {
					// Load-more appends to the existing list and only notifies the adapter.
					fragment.articles.addAll(articles);
					MomentsFragment.insertPlaceholder(fragment, resultEntity.getServerTime());
					fragment.momentsAdapter.notifyDataSetChanged();
				} else { 
					// Refresh replaces the list contents in place, then hands the list and the
					// server time to the adapter.
					fragment.articles.clear();
					fragment.articles.addAll(articles);
					MomentsFragment.insertPlaceholder(fragment, resultEntity.getServerTime());
					fragment.momentsAdapter.notifyDataSetChanged();
					fragment.momentsAdapter.setArticles(fragment.articles, resultEntity.getServerTime());
					// A null teacher leaves the header views as they were.
					fragment.teacher = resultEntity.getEntity(Teacher.class);
					if (fragment.teacher != null) {
						if (!TextUtils.isEmpty(fragment.teacher.getTeacherPortrait())) {
							// The portrait loads only for a non-empty path. The default portrait
							// shows while loading and on failure.
							Picasso.with(
									fragment.context)
									.load(AppInfo.getImageUrl(fragment.context, fragment.teacher.getTeacherPortrait(),
									"portrait_design_180"))
									.placeholder(R.drawable.default_potrait)
									.error(R.drawable.default_potrait)
									.into(fragment.portraitView);
						}
						fragment.nameView.setText(fragment.teacher.getTeacherName());
						// The label and the count are joined directly, for example the label
						// followed by 120.
						fragment.fansCountView.setText(fragment.getResources().getString(R.string.fans_count)
										+ fragment.teacher.getFansCount());
					}
				}
			} else {
				// fragment.articles is not cleared here, so a refresh that returns no articles
				// keeps the ones already shown.
				if (!isLoadMore) {
					MomentsFragment.insertPlaceholder(fragment, resultEntity.getServerTime());
					fragment.momentsAdapter.setArticles(fragment.articles, resultEntity.getServerTime());
				}
			}
			if (isLoadMore) {
				// A missing page, or one with fewer than 20 articles, ends paging. For example, 12
				// articles disable further pulls and show the no-more-data footer, while exactly
				// 20 keep load-more on.
				if (articles == null || articles.size() < 20) {
					fragment.listView.setContinuePullLoad(false);
					fragment.listView.setFooterHoverText(fragment.getString(R.string.no_more_data));
				} else {
					fragment.listView.setPullLoadEnable(true);
				}
			} else {
				if (fragment.articles.isEmpty()) {
					fragment.listView.setFooterHoverText(fragment.getString(R.string.empty_page));
				} else if (fragment.articles.size() < 19) {
					fragment.listView.setPullLoadEnable(false);
				} else {
					fragment.listView.setPullLoadEnable(true);
				}
			}
		} else {
			if (!isLoadMore) {
				// a missing result has no server time, so the local time is used
				long serverTime = resultEntity != null ? resultEntity.getServerTime() : System.currentTimeMillis();
				MomentsFragment.insertPlaceholder(fragment, serverTime);
				fragment.momentsAdapter.setArticles(fragment.articles, serverTime);
			}
			// A failed load-more also sets the empty footer if the list is still empty.
			if (fragment.articles.isEmpty()) {
				fragment.listView.setFooterHoverText(fragment.getString(R.string.empty_page));
			}
		}
		// Both stop calls run on every path past the attach check, whatever the outcome.
		fragment.listView.stopRefresh();
		fragment.listView.stopLoadMore();
	}
	
}
